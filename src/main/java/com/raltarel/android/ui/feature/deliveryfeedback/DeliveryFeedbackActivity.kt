/*
 * Hosts the delivery feedback navigation and seeds the shared DeliveryFeedbackViewModel. onCreate
 * first injects dependencies and gets the activity-scoped view model. It then stops if the
 * delivery id is missing, and otherwise copies the id, the emotion and any restored product
 * selection and image paths into the view model. onSaveInstanceState writes the selection and the
 * image paths back to the bundle, so they survive recreation. The intent carries only the id and
 * the emotion, and callers build it through createBuilder and IntentBuilder.
 */
package com.raltarel.android.ui.feature.deliveryfeedback

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.NavHostFragment
import com.raltarel.android.R
import app.descriptor.ScreenDescriptor
import app.instance.InstanceHolder
import com.raltarel.android.navigation.core.DeliveryFeedbackNavigation
import com.raltarel.android.navigation.core.DeliveryFeedbackNavigator
import com.raltarel.android.model.RatingEmotion
import com.raltarel.android.model.RatingProduct
import app.delivery.ErrorReporter
import viewmodel.ViewModelFactory
import com.raltarel.android.ui.activity.BaseActivity
import javax.inject.Inject

class DeliveryFeedbackActivity : BaseActivity() {
    override val layoutResId: Int
        get() = R.layout.activity_delivery_feedback

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    /**
     * The nav host fragment is looked up on first use. The safe cast hands null to the navigator
     * when no NavHostFragment is under that id.
     */
    private val feedbackNavigator by lazy {
        DeliveryFeedbackNavigator(
            supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as? NavHostFragment
        )
    }

    /**
     * Each access returns the same lazily built navigator through getNavHost.
     */
    override val router: DeliveryFeedbackNavigation get() {
        return getNavHost()
    }

    private lateinit var viewModel: DeliveryFeedbackViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before the next statement, which reads the lateinit
        // viewModelFactory.
        InstanceHolder.getInstance().inject(this)
        viewModel =
            ViewModelProviders.of(this, viewModelFactory).get(DeliveryFeedbackViewModel::class.java)

        val deliveryId = intent.getStringExtra(IntentBuilder.EXTRA_SELECTED_DELIVERY_ID)
        // A missing extra, or one of another type, yields a null emotion, which is still passed to
        // the view model.
        val selectedEmotion = intent.getSerializableExtra(IntentBuilder.EXTRA_SELECTED_EMOTION) as? RatingEmotion

        // Both null and "" are rejected. The error is reported, the activity finishes, and the
        // return skips seeding the view model.
        if (deliveryId.isNullOrEmpty()) {
            ErrorReporter.reportException(IllegalStateException("A valid deliveryId must be provided"))
            finish()
            return
        }
        viewModel.setDeliveryId(deliveryId)
        viewModel.setEmotion(selectedEmotion)

        // On a first launch savedInstanceState is null, so the selection starts empty; after
        // recreation it holds the list written in onSaveInstanceState.
        val selectedProducts: List<@JvmSuppressWildcards RatingProduct> = savedInstanceState?.getParcelableArrayList(
            IntentBuilder.EXTRA_SELECTED_PRODUCTS
        ) ?: listOf()
        viewModel.setSelectedProducts(selectedProducts)

        val selectedProductImages: List<@JvmSuppressWildcards String> = savedInstanceState?.getStringArrayList(
            IntentBuilder.EXTRA_PRODUCT_IMAGE_PATHS
        ) ?: listOf()
        viewModel.setProductImagePaths(selectedProductImages)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // A null LiveData value is saved as an empty list. The copy into an ArrayList is required
        // because the Bundle methods take ArrayList.
        outState.putParcelableArrayList(
            IntentBuilder.EXTRA_SELECTED_PRODUCTS,
            ArrayList(viewModel.getSelectedProductsLiveData().value ?: listOf())
        )
        outState.putStringArrayList(
            IntentBuilder.EXTRA_PRODUCT_IMAGE_PATHS,
            ArrayList(viewModel.getProductImagePaths())
        )

        super.onSaveInstanceState(outState)
    }

    override val screenDescriptor: ScreenDescriptor? = null

    protected open fun getNavHost(): DeliveryFeedbackNavigator = feedbackNavigator

    class IntentBuilder(
        private val context: Context,
        private val deliveryId: String,
        private val selectedEmotion: RatingEmotion?
    ) {

        /**
         * A null emotion is still put as an extra and reads back as null through the safe cast in
         * onCreate.
         */
        fun createIntent(): Intent {
            return Intent(context, DeliveryFeedbackActivity::class.java)
                .putExtra(EXTRA_SELECTED_DELIVERY_ID, deliveryId)
                .putExtra(EXTRA_SELECTED_EMOTION, selectedEmotion)
        }

        companion object {
            const val EXTRA_SELECTED_EMOTION = "EXTRA_SELECTED_EMOTION"
            /**
             * This key has the same text as
             * DeliveryDetailBottomSheetFragment.EXTRA_SELECTED_DELIVERY_ID, though the two are
             * separate constants.
             */
            const val EXTRA_SELECTED_DELIVERY_ID = "extra_selected_delivery_id"
            /**
             * This key and the next are used only for the saved-state bundle, never for the
             * intent.
             */
            const val EXTRA_SELECTED_PRODUCTS = "extra_selected_products"
            const val EXTRA_PRODUCT_IMAGE_PATHS = "extra_product_image_paths"
        }
    }

    companion object {

        fun createBuilder(
            context: Context,
            deliveryId: String,
            selectedEmotion: RatingEmotion?
        ): IntentBuilder {
            return IntentBuilder(context, deliveryId, selectedEmotion)
        }
    }
}
