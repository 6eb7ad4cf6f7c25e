/*
 * Lets the user pick which delivered products were of bad quality and confirm the choice. A
 * QuantityPresenter, built lazily from the tracking manager and the feedback dependency, is
 * attached to the draft rating in the activity-scoped DeliveryFeedbackViewModel and drives this
 * fragment through the QuantitySelectionView callbacks. Products from the presenter are shown
 * through a MissingProductAdapter, and the confirm button asks the presenter to process the
 * selection. Among the callbacks, onProductsSelected stores the chosen products and hands control
 * to the navigation host, while startShakeAnimation shakes the quantity hint. The presenter gets
 * this view on every start and is stopped on every stop.
 */
package com.raltarel.android.ui.feature.deliveryfeedback.badqualityproduct

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.raltarel.android.R
import app.instance.InstanceHolder
import com.raltarel.android.navigation.feedback.BadQualityPresenter
import profile.editor.PresenterBase
import com.raltarel.android.model.RatingProduct
import viewmodel.ViewModelFactory
import com.raltarel.android.ui.adapter.MissingProductAdapter
import com.raltarel.android.ui.adapter.options.AdapterOptions
import com.raltarel.android.ui.feature.deliveryfeedback.DeliveryFeedbackViewModel
import com.raltarel.android.ui.fragment.BaseNavigationFragment
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_bad_quality_product_quantity_selection.*

class BadQualityProductQuantitySelectionFragment : BaseNavigationFragment<PresenterBase>(), QuantitySelectionView {

    @Inject lateinit var viewModelFactory: ViewModelFactory
    private val presenterLazy by lazy {
        QuantityPresenter(
                InstanceHolder.getInstance().provideTrackingManager(),
                InstanceHolder.getInstance().feedbackPresenterDependency())
    }
    private lateinit var viewModel: DeliveryFeedbackViewModel
    // Created in onCreate rather than with the view, so the same adapter and its data are
    // reattached when the view is rebuilt.
    private lateinit var adapter: MissingProductAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InstanceHolder.getInstance().inject(this)
        val activity = activity
                ?: throw IllegalStateException("Fragment $this has not been attached yet. Can't access activity's ViewModel.")
        viewModel = ViewModelProviders.of(activity, viewModelFactory).get(DeliveryFeedbackViewModel::class.java)
        // The adapter must exist before setupRecyclerView reads it in onViewCreated.
        setupAdapter()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter is attached before the list and the confirm button are wired, so the first
        // click already reaches an attached presenter.
        getQuantityPresenter().attach(viewModel.getDraftRating())
        setupRecyclerView()
        btn_confirm.setOnClickListener {
            getQuantityPresenter().processProductsSelection()
        }
    }

    override fun currentModule(): PresenterBase? = screenPresenter as PresenterBase?

    protected val screenPresenter: BadQualityPresenter?
        get() = navigationManager.getHost() as? BadQualityPresenter


    // Tying the presenter to onStart and onStop keeps it working only while the fragment is
    // visible.
    override fun onStart() {
        super.onStart()
        getQuantityPresenter().apply {
            setView(this@BadQualityProductQuantitySelectionFragment)
            onStart()
        }
    }

    override fun onStop() {
        super.onStop()
        getQuantityPresenter().onStop()
    }

    override fun showProgress() {
        showLoadingView()
    }

    // An error only removes the loading view; the error view with its retry action comes from
    // retryLoad.
    override fun showError() {
        dismissLoading()
    }

    override fun showEmptyState() {
        hideErrorView()
    }

    // The retry action restarts loading by calling the presenter's onStart again.
    override fun retryLoad() {
        showErrorView({ getQuantityPresenter().onStart() })
    }

    override fun showProducts(items: List<RatingProduct>) {
        adapter.replaceData(items)
    }

    // The bad products are stored in the shared view model before the host is told; if the host is
    // not a BadQualityPresenter, only the storing happens.
    override fun onProductsSelected(badProducts: List<RatingProduct>) {
        viewModel.setMissingProducts(badProducts)
        screenPresenter?.onMissingProductsFeedbackRequired()
    }

    override fun startShakeAnimation() {
        // The hint moves from 10 to -10 pixels and back to 0; with repeatCount 2 the animation
        // runs three times at 250 ms each, about 750 ms in all.
        ValueAnimator.ofFloat(10f, -10f, 0f).apply {
            repeatCount = 2
            duration = 250
            addUpdateListener {
                // The safe call is needed because the synthetic view lookup can return null if the
                // view is gone while the animation is still running.
                tv_quantity_hint?.translationX = it.animatedValue as Float
            }
        }.start()
    }

    private fun setupAdapter() {
        adapter = MissingProductAdapter().apply {
            setAdapterOptions(AdapterOptions(showRemainder = true, showRemainderInPersonalization = false))
        }
    }

    // Called from onViewCreated so that each new RecyclerView gets a layout manager and the
    // adapter kept from onCreate.
    private fun setupRecyclerView() = rv_list.apply {
        setHasFixedSize(true)
        layoutManager = LinearLayoutManager(activity)
        adapter = this@BadQualityProductQuantitySelectionFragment.adapter
    }

    @LayoutRes
    override fun getLayoutResId(): Int = R.layout.fragment_bad_quality_product_quantity_selection

    fun getQuantityPresenter(): QuantityPresenter = presenterLazy
}
