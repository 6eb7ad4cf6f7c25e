/*
 * Shows the details screen for one product or recipe and connects the view to a presenter that
 * loads the data and handles add and remove actions. The arguments built by createArguments are
 * read back in onCreate and onViewCreated. They pick the presenter type, the shared-element image
 * and the optional unavailable item to replace. The lifecycle callbacks attach, load, resume,
 * pause and detach the presenter in that order. The presenter then calls back through the
 * ProductDetailView methods. Touch handling on the coordinator stretches the header image when the
 * user pulls down, and springs it back on release.
 */
package com.raltarel.android.ui.feature.product

import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Parcelable
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.animation.Interpolator
import android.view.animation.OvershootInterpolator
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.MotionEventCompat
import androidx.core.widget.NestedScrollView
import androidx.transition.Transition
import androidx.transition.TransitionInflater
import com.raltarel.android.R
import app.instance.InstanceHolder
import com.raltarel.android.extensions.UnavailableItemUtils
import app.delivery.ErrorReporter
import com.raltarel.android.model.ProductContent
import com.raltarel.android.model.ProductDetails
import com.raltarel.android.model.RecipeDetails
import com.raltarel.android.model.listitems.ReplaceableItem
import com.raltarel.android.navigation.navigator.ModuleNavigator
import com.raltarel.android.ui.dialog.messagedialog.MessageDialog
import com.raltarel.android.ui.feature.product.details.ProductDetailsContentView
import com.raltarel.android.ui.feature.product.details.ProductDetailsHeaderView
import com.raltarel.android.ui.fragment.SKUFragment
import com.raltarel.android.ui.fragment.floatingpromo.FloatingPromoFragment
import com.raltarel.android.ui.util.TagToolTip
import com.raltarel.android.ui.widget.MessageToaster
import com.raltarel.android.ui.widget.SelectedPageManager
import com.raltarel.android.ui.widget.stepper.StepperView

class ProductDetailFragment : SKUFragment<ModuleNavigator>(), View.OnClickListener, ProductDetailView {

    /**
     * Lazy, so the choice reads productType at first access rather than at construction.
     * productType is assigned in onViewCreated, which runs before onStart, the first lifecycle
     * callback here that touches the presenter. RECIPE gets a RecipePresenter, and every other
     * type gets a ProductPresenter.
     */
    val presenter: BaseProductPresenter<*> by lazy {
        when (productType) {
            ProductDetailFragment.ContentType.RECIPE -> createRecipePresenter()
            else -> createProductPresenter()
        }
    }

    /**
     * Registered on the shared-element move transition in onCreate and removed again in
     * onDestroyView. Only the end event matters: once the image has moved into place, the header
     * hides its row image.
     */
    private val transitionListener: Transition.TransitionListener by lazy {
        object : Transition.TransitionListener {
            override fun onTransitionEnd(transition: Transition) {
                requireView().findViewById<ProductDetailsHeaderView>(R.id.collapsing_header_container).hideRowImageAfterTransition()
            }

            override fun onTransitionCancel(transition: Transition) = Unit
            override fun onTransitionPause(transition: Transition) = Unit
            override fun onTransitionResume(transition: Transition) = Unit
            override fun onTransitionStart(transition: Transition) = Unit
        }
    }

    /**
     * Left uninitialized when the arguments have no product id; onResume checks isInitialized
     * before using it.
     */
    private lateinit var productId: String
    private var productType = ContentType.PRODUCT
    private var fromSearch = false
    /**
     * Becomes true the first time showContent runs. From then on, showContent and hideScaffolding
     * skip their fade animations, and onResume no longer reloads the transition bitmap.
     */
    private var contentShown = false

    /**
     * True while a drag gesture is changing the header height. It is reset on ACTION_UP in the
     * coordinator's touch listener.
     */
    private var headerDragging: Boolean = false
    /**
     * Resting header height in pixels, read from resources in onViewCreated. The pull-down stretch
     * adds to it, and the release animation returns to it.
     */
    private var imageHeight: Float = 0.toFloat()

    private var unavailableItem: ReplaceableItem? = null

    override fun getLayoutResId() = R.layout.fragment_product_detail

    override fun currentModule(): ModuleNavigator? = viewPresenter

    protected val viewPresenter: ModuleNavigator?
        get() = navigationManager.getHost() as? ModuleNavigator

    /**
     * Builds a RecipePresenter from the shared component. It also passes the recipe-to-article
     * amount map that createArguments stored as a HashMap; the map is null when none was given.
     */
    private fun createRecipePresenter(): RecipePresenter {
        val component = InstanceHolder.getInstance()
        val orderControl = component.orderControl()
        val productDetailsRepository = component.productDetailsRepository()
        val productControl = component.productControl()
        val preferences = component.preferences()
        val taskScheduler = component.taskScheduler()
        val pageNotifier = component.pageNotifier()
        val pageListener = SelectedPageManager.getInstance()

        val articlesAmount = getSerializableParam(PARAM_RECIPE_TO_ARTICLE_AMOUNT_MAPPING) as HashMap<String, Int>?
        val presenter = RecipePresenter(orderControl, productDetailsRepository, productControl, preferences, taskScheduler, pageNotifier, pageListener)
        presenter.setArticlesAmount(articlesAmount)

        return presenter
    }

    private fun createProductPresenter(): ProductPresenter {
        val component = InstanceHolder.getInstance()
        val productDetailsRepository = component.productDetailsRepository()
        val accountService = component.accountService()
        val controlManager = component.controlManager()
        val productControl = component.productControl()
        val preferences = component.preferences()
        val taskScheduler = component.taskScheduler()
        val pageNotifier = component.pageNotifier()
        val pageListener = SelectedPageManager.getInstance()
        return ProductPresenter(productDetailsRepository, accountService, controlManager,
            productControl, preferences, taskScheduler, pageNotifier, pageListener)
    }

    /**
     * Turns vertical drags into header growth. The first scroll event of a drag only sets
     * headerDragging and zeroes the offset. Later events add distanceY, which GestureDetector
     * reports as the previous position minus the current one, so it is negative when the finger
     * moves down. Example: with imageHeight 300, events of -20 and -15 give an offset of -35 and a
     * height of 335.
     */
    private val gestureListener: GestureDetector.SimpleOnGestureListener =
        object : GestureDetector.SimpleOnGestureListener() {
            private var scrollOffset: Float = 0.toFloat()

            override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
                if (!headerDragging) {
                    headerDragging = true
                    scrollOffset = 0f
                } else if (scrollOffset <= 0) {
                    // only scroll head view if content view is not scrolled
                    if (requireView().findViewById<NestedScrollView>(R.id.product_detail_scrollview).scrollY == 0) {
                        scrollOffset += distanceY
                        val headerView = requireView().findViewById<ProductDetailsHeaderView>(R.id.collapsing_header_container)
                        // abs is used, so the header only grows past imageHeight and never shrinks
                        // below it here.
                        setHeight(headerView, (imageHeight + Math.abs(scrollOffset)).toInt())
                    }
                }
                return super.onScroll(e1, e2, distanceX, distanceY)
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        InstanceHolder.getInstance().inject(this)

        // set transition for shared element
        val move = TransitionInflater.from(requireContext()).inflateTransition(android.R.transition.move)
        move.addListener(transitionListener)
        sharedElementEnterTransition = move

        val arguments = arguments
        // A missing id is reported and the screen is closed. The early return leaves productId,
        // fromSearch and unavailableItem unset, which is why onResume checks productId first.
        val productId = arguments?.getString(EXTRA_PRODUCT_ID)
        if (productId == null) {
            ErrorReporter.reportException(IllegalArgumentException("EXTRA_PRODUCT_ID must be specified"))
            activity?.onBackPressed()
            return
        }
        this.productId = productId

        fromSearch = arguments?.getBoolean(EXTRA_FROM_SEARCH, false) == true

        unavailableItem = arguments?.getParcelable(EXTRA_UNAVAILABLE_ITEM)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<FrameLayout>(R.id.btn_remove_product).setOnClickListener(this)
        requireView().findViewById<FrameLayout>(R.id.btn_add_product).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_add_recipe).setOnClickListener(this)

        imageHeight = resources.getDimension(R.dimen.pdp_image_height)
        headerDragging = false

        // Without a context no gesture detector can be built, so the touch handling and the rest
        // of the view setup below are skipped.
        val context = context ?: return
        val detector = GestureDetector(context, gestureListener)
        // The listener always returns false, so touches still reach the child views, including the
        // scroll view. It only watches the gesture.
        requireView().findViewById<CoordinatorLayout>(R.id.coordinator_layout).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                // On release, the drag ends and the header animates back from its stretched height
                // to imageHeight with an overshoot. This runs before the detector sees the event.
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_UP) {
                    headerDragging = false

                    val headerView = requireView().findViewById<ProductDetailsHeaderView>(R.id.collapsing_header_container)
                    animateViewHeight(headerView, OvershootInterpolator())
                }
                detector.onTouchEvent(event)

                return false
            }
        })

        // A missing or unreadable type falls back to PRODUCT. The lazy presenter depends on this
        // value.
        this.productType = getSerializableParam(EXTRA_PRODUCT_TYPE) as ContentType?
                ?: ContentType.PRODUCT

        requireView().findViewById<ProductDetailsHeaderView>(R.id.collapsing_header_container).productId = productId
        requireView().findViewById<ProductDetailsHeaderView>(R.id.collapsing_header_container).setImageTransitionName(getStringParam(EXTRA_TRANSITION_NAME))
        requireView().findViewById<ProductDetailsContentView>(R.id.product_detail_content).tagToolTip = TagToolTip(context, requireView().findViewById(R.id.tooltip_container), view, 0)
        requireView().findViewById<ProductDetailsContentView>(R.id.product_detail_content).setOnAlternativeButtonClicked { presenter!!.onAlternativeButtonClicked() }

        if (arguments?.getBoolean(ProductDetailFragment.EXTRA_SHOW_CLOSE_ICON, false) == true) {
            showCloseIcon()
        }
    }

    override fun onStart() {
        super.onStart()

        // Restores the header's image position from the presenter; in onStart this is the
        // presenter's first access.
        requireView().findViewById<ProductDetailsHeaderView>(R.id.collapsing_header_container).scrollToImage(presenter!!.imageIndex)
    }

    override fun onResume() {
        super.onResume()

        // Covers the case where onCreate found no product id and started closing the screen.
        if (!::productId.isInitialized) {
            return
        }

        // The view is attached before loading, so the presenter has somewhere to deliver the
        // loaded content and loading states.
        presenter!!.attachView(this)

        // The transition bitmap is shown only until real content has appeared. It is also removed
        // from the arguments when read, so later resumes get null.
        if (!contentShown) {
            loadTransitionImage()
        }

        setHasOptionsMenu(fromSearch)

        presenter!!.loadProduct(productId)
        presenter!!.refresh()

        // The unavailable item is handed on only when the presenter is a ProductPresenter, so
        // recipe screens ignore it.
        UnavailableItemUtils.handle(unavailableItem, presenter as? ProductPresenter) { u, p -> p.handleUnavailable(u) }

        presenter!!.resume()
    }

    override fun onPause() {
        super.onPause()
        presenter!!.pause()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Clears the touch listener, frees the header images and unregisters the transition
        // listener that onCreate added. The enter transition is checked with is because the
        // property is typed more loosely than Transition.
        requireView().findViewById<CoordinatorLayout>(R.id.coordinator_layout).setOnTouchListener(null)
        requireView().findViewById<ProductDetailsHeaderView>(R.id.collapsing_header_container).releaseImages()
        val enterTransition = sharedElementEnterTransition
        if (enterTransition is Transition) {
            enterTransition.removeListener(transitionListener)
        }
    }

    override fun onDetach() {
        super.onDetach()
        presenter!!.detach()
    }

    override fun setContent(content: ProductContent) {
        requireView().findViewById<ProductDetailsHeaderView>(R.id.collapsing_header_container).setContent(content)
    }

    override fun setContent(content: RecipeDetails) {
        requireView().findViewById<ProductDetailsContentView>(R.id.product_detail_content).setContent(content)
    }

    override fun setContent(content: ProductDetails) {
        requireView().findViewById<ProductDetailsContentView>(R.id.product_detail_content).setContent(content)
    }

    override fun hideLoading() {
        dismissLoading()
    }

    override fun showError() {
        // The retry action calls refresh with true, unlike the plain refresh() in onResume.
        showErrorView({ presenter!!.refresh(true) })
    }

    override fun hideError() {
        hideErrorView()
    }

    override fun showAddRecipeButton() {
        // Skips the fade when the wrapper is already visible at full alpha, so repeated calls do
        // not restart the animation from zero.
        if (requireView().findViewById<FrameLayout>(R.id.btn_add_recipe_wrapper).visibility != View.VISIBLE || requireView().findViewById<FrameLayout>(R.id.btn_add_recipe_wrapper).alpha != 1f) {
            requireView().findViewById<FrameLayout>(R.id.btn_add_recipe_wrapper).visibility = View.VISIBLE
            fadeIn(requireView().findViewById(R.id.btn_add_recipe_wrapper), 300, 500)
        }
    }

    /**
     * Hiding uses GONE, so the next showAddRecipeButton call fades the button in again.
     */
    override fun hideAddRecipeButton() {
        requireView().findViewById<FrameLayout>(R.id.btn_add_recipe_wrapper).visibility = View.GONE
    }

    override fun enableAddRecipeButton() {
        requireView().findViewById<FrameLayout>(R.id.btn_add_recipe_wrapper).isEnabled = true
    }

    override fun disableAddRecipeButton() {
        requireView().findViewById<FrameLayout>(R.id.btn_add_recipe_wrapper).isEnabled = false
    }

    /**
     * The unavailable item from the arguments is passed along, so the presenter can treat the add
     * as a replacement; it may be null.
     */
    fun addProduct() {
        presenter!!.addProduct(unavailableItem)
    }

    fun removeProduct() {
        presenter!!.removeProduct()
    }

    fun addRecipe() {
        presenter!!.addRecipe()
    }

    override fun showStepperLoading() {
        requireView().findViewById<StepperView>(R.id.stepper).showLoading()
    }

    override fun setQuantity(quantity: Int) {
        requireView().findViewById<StepperView>(R.id.stepper).setQuantity(quantity)
    }

    override fun showPromotionPendingToast() {
        MessageToaster.show(context, R.string.Generic_Error_PromotionPendingToast_Title_COPY, 0)
    }

    override fun showConnectionErrorToast() {
        MessageToaster.show(context, R.string.Generic_Error_ConnectionErrorToast_Title_COPY, 0)
    }

    /**
     * A single listener serves the three buttons registered in onViewCreated, and it dispatches on
     * view id.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_add_product -> addProduct()
            R.id.btn_add_recipe -> addRecipe()
            R.id.btn_remove_product -> removeProduct()
        }
    }

    override fun showNonRemovablePromoDialog() {
        // The dialog is shown only while the fragment has a fragment manager.
        val manager = fragmentManager
        if (manager != null) {
            val title = getString(R.string.Generic_Dialog_GenericDialog_Title_COPY)
            val hint = getString(R.string.Generic_Dialog_NonRemovablePromoProductDialog_Body_COPY)
            val nonRemovablePromoDialog = MessageDialog.newInstance(title, hint)
            nonRemovablePromoDialog.show(manager, "")
        }
    }

    override fun goBack() {
        activity?.onBackPressed()
    }

    override fun hideFab() {
        requireView().findViewById<FrameLayout>(R.id.product_detail_fab).visibility = View.GONE
    }

    override fun showAlternativeButton() {
        requireView().findViewById<ProductDetailsContentView>(R.id.product_detail_content).showAlternativeButton()
    }

    override fun onAlternativeSelected(productId: String?, unavailableItem: ReplaceableItem?) {
        // Hands the chosen replacement to the hosting module navigator; nothing happens if the
        // host is not a ModuleNavigator.
        viewPresenter?.selectReplacement(unavailableItem, productId)
    }

    override fun showFloatingPromo() {
        // The tag check keeps a second floating promo fragment from being added when one is
        // already present.
        if (childFragmentManager.findFragmentByTag(FLOATING_PROMO_FRAGMENT_TAG) != null) {
            return
        }
        childFragmentManager.beginTransaction()
            .replace(R.id.multibuy_container, FloatingPromoFragment(), FLOATING_PROMO_FRAGMENT_TAG)
            .commit()
    }

    /**
     * Relies on the fragment added by showFloatingPromo under the same tag; nothing happens if
     * none was added.
     */
    override fun hideFloatingPromo() {
        val floatingPromoFragment = childFragmentManager.findFragmentByTag(FLOATING_PROMO_FRAGMENT_TAG) as? FloatingPromoFragment
        floatingPromoFragment?.hide()
    }

    override fun showContent() {
        // The first call fades the content and the fab in after a 300 ms delay over 500 ms. Later
        // calls, such as after a refresh, only make them visible again without animating.
        if (!contentShown) {
            contentShown = true
            requireView().findViewById<ProductDetailsContentView>(R.id.product_detail_content).visibility = View.VISIBLE
            requireView().findViewById<ProductDetailsContentView>(R.id.product_detail_content).alpha = 0f
            requireView().findViewById<ProductDetailsContentView>(R.id.product_detail_content)
                    .animate()
                    .alpha(1f)
                    .setStartDelay(300)
                    .setDuration(500)
                    .start()
            requireView().findViewById<FrameLayout>(R.id.product_detail_fab).visibility = View.VISIBLE
            fadeIn(requireView().findViewById(R.id.product_detail_fab), 300, 500)
        } else {
            requireView().findViewById<ProductDetailsContentView>(R.id.product_detail_content).visibility = View.VISIBLE
            requireView().findViewById<FrameLayout>(R.id.product_detail_fab).visibility = View.VISIBLE
        }
    }

    override fun hideScaffolding() {
        if (!contentShown) {
            // The first time, the placeholder image fades out over 300 ms and is then removed from
            // layout. The end action looks the view up through view? because the fragment's view
            // may be gone by the time the animation ends.
            requireView().findViewById<ImageView>(R.id.product_detail_scaffolding)
                    .animate()
                    .alpha(0f)
                    .setDuration(300)
                    .withEndAction {
                        view?.findViewById<ImageView>(R.id.product_detail_scaffolding)?.visibility = View.GONE
                    }
                    .start()
        } else {
            requireView().findViewById<ImageView>(R.id.product_detail_scaffolding).visibility = View.GONE
        }
    }

    /**
     * Reads the bitmap once, then removes it from the arguments, so it is not kept for later
     * resumes or saved state. The header receives null when no image was passed.
     */
    private fun loadTransitionImage() {
        val bitmap = arguments?.getParcelable<Bitmap>(EXTRA_TRANSITION_IMAGE)
        arguments?.remove(EXTRA_TRANSITION_IMAGE)
        requireView().findViewById<ProductDetailsHeaderView>(R.id.collapsing_header_container).setImage(bitmap)
    }

    /**
     * Alpha is set to 0 first, so the fade always starts from fully transparent even when the view
     * was already visible.
     */
    private fun fadeIn(view: View, delay: Long, duration: Long) {
        view.alpha = 0f
        view.animate()
                .alpha(1f)
                .setStartDelay(delay)
                .setDuration(duration)
                .start()
    }

    /**
     * The layout params are assigned back to the view, so the height change causes a new layout
     * pass.
     */
    private fun setHeight(view: View, height: Int) {
        val layoutParams = view.layoutParams
        layoutParams.height = height
        view.layoutParams = layoutParams
    }

    /**
     * Animates from the header's current measured height, for example a stretched 335, back to
     * imageHeight over 300 ms. Each frame applies its value through setHeight.
     */
    private fun animateViewHeight(view: View, interpolator: Interpolator) {
        val animator = ValueAnimator.ofInt(view.measuredHeight, imageHeight.toInt())
        animator.addUpdateListener { anim -> setHeight(view, anim.animatedValue as Int) }
        animator.interpolator = interpolator
        animator.duration = 300
        animator.start()
    }

    /**
     * Stored in the arguments as a Serializable and read back in onViewCreated to pick the
     * presenter.
     */
    enum class ContentType {
        PRODUCT,
        RECIPE
    }

    companion object {

        private const val EXTRA_PRODUCT_ID = "extra_product_id"
        private const val EXTRA_PRODUCT_TYPE = "extra_product_type"
        private const val EXTRA_FROM_SEARCH = "extra_from_search"
        private const val EXTRA_TRANSITION_NAME = "extra_transition_name"
        private const val EXTRA_TRANSITION_IMAGE = "extra_transition_image"
        private const val EXTRA_SHOW_CLOSE_ICON = "extra_show_close_icon"
        private const val EXTRA_UNAVAILABLE_ITEM = "extra_unavailable_item"
        private const val PARAM_RECIPE_TO_ARTICLE_AMOUNT_MAPPING = "extra_recipe_articles_amount"
        private const val FLOATING_PROMO_FRAGMENT_TAG = "FLOATING_PROMO_FRAGMENT"

        /**
         * Builds the argument bundle this fragment reads. The recipe map is copied into a HashMap,
         * so it can be stored as a Serializable and cast back to HashMap in createRecipePresenter.
         * The transition name and image are stored only when non-null. The unavailable item is
         * always stored, even when null.
         */
        fun createArguments(productId: String, productType: ProductDetailFragment.ContentType = ContentType.PRODUCT, imageTransitionName: String? = null, image: Parcelable? = null, fromSearch: Boolean = false, recipeToArticleAmountMapping: Map<String, Int>? = null, showCloseIcon: Boolean = false, unavailableItem: ReplaceableItem? = null): Bundle {
            val bundle = Bundle()
            bundle.putString(EXTRA_PRODUCT_ID, productId)
            bundle.putSerializable(EXTRA_PRODUCT_TYPE, productType)
            bundle.putBoolean(EXTRA_FROM_SEARCH, fromSearch)

            if (recipeToArticleAmountMapping != null) {
                bundle.putSerializable(PARAM_RECIPE_TO_ARTICLE_AMOUNT_MAPPING, HashMap(recipeToArticleAmountMapping))
            }

            if (imageTransitionName != null) {
                bundle.putString(EXTRA_TRANSITION_NAME, imageTransitionName)
            }
            if (image != null) {
                bundle.putParcelable(EXTRA_TRANSITION_IMAGE, image)
            }

            bundle.putBoolean(EXTRA_SHOW_CLOSE_ICON, showCloseIcon)

            bundle.putParcelable(EXTRA_UNAVAILABLE_ITEM, unavailableItem)

            return bundle
        }
    }

}
