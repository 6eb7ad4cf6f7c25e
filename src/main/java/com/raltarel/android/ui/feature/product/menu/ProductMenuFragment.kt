/*
 * Shows a product's menu in a bottom sheet and reports what the user does there as
 * ProductMenuEvent values on subject. The product, the action list and an optional replacement
 * item are read from the arguments; the view model gets them in onCreate, and its LiveData streams
 * then fill the header, stepper, tags and action groups. The sheet starts hidden. After the first
 * layout, sheetLayoutTask measures the card, sets the peek height, collapses the sheet and runs an
 * entrance animation, and only once that animation ends are product details observed. Slide
 * callbacks move the stepper and crossfade the card into the full content, and every dismissal
 * ends in onDismiss.
 */
package com.raltarel.android.ui.feature.product.menu

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.raltarel.android.R
import viewmodel.LiveDataResult
import viewmodel.ResultStatus
import viewmodel.ViewModelFactory
import com.raltarel.android.common.util.ActivityUtils
import app.instance.InstanceHolder
import com.raltarel.android.events.ProductMenuEvent
import com.raltarel.android.events.ProductMenuEvent.ProductMenuEventType
import com.raltarel.android.error.ErrorDialogs
import com.raltarel.android.extensions.ToolbarStyler
import app.support.ImageLoader
import com.raltarel.android.navigation.NavigationManager
import com.raltarel.android.model.ProductContent
import com.raltarel.android.model.listitems.ReplaceableItem
import com.raltarel.android.ui.animation.SpringInterpolator
import com.raltarel.android.ui.feature.product.menu.ProductMenuViewModel.AvailabilityState
import com.raltarel.android.ui.fragment.FloatingFragment
import com.raltarel.android.ui.util.TagToolTip
import com.raltarel.android.ui.widget.ScrollableBottomSheet
import com.raltarel.android.ui.widget.tag.ColoredTagView
import com.raltarel.android.utils.AnalyticsUtils
import app.delivery.DisplayUtils
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_product_menu.*

class ProductMenuFragment : FloatingFragment<ProductMenuEvent>() {
  @Inject lateinit var viewModelFactory: ViewModelFactory
  @Inject lateinit var tracker: NavigationManager
  @Inject lateinit var imageManager: ImageLoader

  private lateinit var viewModel: ProductMenuViewModel

  // Set by dismiss() before it hides the sheet, so the STATE_HIDDEN callback can tell a requested
  // close from a drag. It is never reset to false.
  private var dismissRequested = false
  // False until sheetLayoutTask runs, so fade updates wait for the first layout. The slide
  // callback sets it back to false once the offset reaches 1, and after that the fade stops
  // updating.
  private var slideEnabled = false
  private var translationAnimator: ObjectAnimator? = null
  // Used as the stepper's end and bottom margin, and subtracted when working out its top margin.
  private val bottomMargin = DisplayUtils.dpToPx(8)

  override fun getLayoutResId() = R.layout.fragment_product_menu

  // Created on first access in setupViews, which is after the synthetic container view exists.
  private val bottomSheet: ScrollableBottomSheet<ConstraintLayout> by lazy {
    ScrollableBottomSheet.from(product_menu_container).apply {
      setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(
          bottomSheet: View,
          newState: Int
        ) {
          // A hide the fragment did not request counts as a gesture, so onDismiss also tracks a
          // "drag" interaction.
          if (newState == BottomSheetBehavior.STATE_HIDDEN) onDismiss(!dismissRequested)
        }

        override fun onSlide(
          bottomSheet: View,
          slideOffset: Float
        ) {
          // Runs on every slide, even while slideEnabled is false, so the stepper follows the
          // sheet's edge.
          layoutStepperOffset(slideOffset)

          if (!slideEnabled) {
            return
          }
          updateFadeTransition(slideOffset)
          // Once the sheet is fully expanded, skipCollapsed makes a later hide go straight to
          // hidden instead of stopping at the collapsed state.
          slideEnabled = slideOffset < 1
          if (slideOffset == 1.0f) {
            this@ProductMenuFragment.bottomSheet.skipCollapsed = true
          }
        }
      })
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    InstanceHolder.getInstance().injectProductMenuFragment(this)

    viewModel = ViewModelProviders.of(this, viewModelFactory)[ProductMenuViewModel::class.java]

    // These keys match the ones written by createArguments.
    val productMenuItem = arguments?.getParcelable<ProductMenuItem>("extra_product_menu_item")
    val alternative = arguments?.getParcelable<ReplaceableItem?>("extra_unavailable_item")
    // If there is no product argument, setup is never called on the view model.
    productMenuItem?.let { _product ->
      viewModel.setup(_product, alternative)
    }
  }

  override fun onViewCreated(
    view: View,
    savedInstanceState: Bundle?
  ) {
    super.onViewCreated(view, savedInstanceState)
    setupViews()
    setupClickListeners()
    // When the actions argument is missing or has another type, only the product-details action is
    // shown.
    showActions(
      arguments?.getSerializable("extra_product_menu_actions")
        as? List<ProductMenuAction> ?: listOf(ProductMenuAction.GO_TO_PRODUCT_DETAILS)
    )

    viewModel.product()
      .observe(viewLifecycleOwner, Observer(::bindProduct))

    viewModel.quantity()
      .observe(viewLifecycleOwner, Observer(::updateQuantity))

    viewModel.availability()
        .observe(viewLifecycleOwner, Observer(::updateStepper))

    viewModel.removeFromFavoritesResult()
      .observe(viewLifecycleOwner, Observer(::updateRemoveProgress))

    viewModel.openAlternative()
      .observe(viewLifecycleOwner, Observer {
        // The sheet starts hiding before the listener receives the product pair that the view
        // model supplied.
        dismiss()
        subject.onNext(
          ProductMenuEvent(
            ProductMenuEventType.PRODUCT_MENU_OPEN_ALTERNATIVE,
            it.first,
            it.second
          )
        )
      })

    viewModel.openLink()
      .observe(viewLifecycleOwner, Observer {
        dismiss()
        // The deep link is handled 200 ms later on this thread's looper, after the sheet has
        // started hiding.
        Handler().postDelayed({ handleDeepLink(it) }, 200)
      })
  }

  override fun onBackPressed(): Boolean {
    dismiss()
    return true
  }

  override fun onDestroyView() {
    // Removes the layout task if it has not run yet, so it never measures views from a destroyed
    // hierarchy.
    product_menu_container.removeCallbacks(sheetLayoutTask)
    product_details_header_view.releaseImages()
    product_details_content_view.tagToolTip = null

    super.onDestroyView()

    // Listeners are removed before cancel, because cancel fires onAnimationEnd, which would
    // otherwise start observing product details after the view is gone.
    translationAnimator?.removeAllListeners()
    translationAnimator?.cancel()
  }

  // The shared end point of every close: with fromGesture set it tracks a drag, then it emits
  // PRODUCT_MENU_DISMISS and hides the floating fragment.
  fun onDismiss(fromGesture: Boolean) {
    if (fromGesture) viewModel.trackDismiss(AnalyticsUtils.interactionEvent("drag"))
    subject.onNext(ProductMenuEvent(ProductMenuEventType.PRODUCT_MENU_DISMISS))
    hideFloating(false)
  }

  private fun setupViews() {
    // The sheet starts hidden; sheetLayoutTask later collapses it to the measured peek height.
    bottomSheet.state = BottomSheetBehavior.STATE_HIDDEN

    setupStepper()

    // Posted so the task runs after layout, when measured heights are available.
    product_menu_container.post(sheetLayoutTask)

    nsv_product_menu_content.apply {
      clipToOutline = true
    }

    product_details_content_view.apply {
      tagToolTip = TagToolTip(
        this@ProductMenuFragment.context,
        product_details_delivery_details_layout,
        view,
        0
      )
    }
  }

  // The stepper's icons change the product's quantity in the cart by one.
  private fun setupStepper() {
    stepper.findViewById<View>(R.id.addIcon).setOnClickListener { viewModel.addToCart() }
    stepper.findViewById<View>(R.id.removeIcon).setOnClickListener { viewModel.removeFromCart() }
  }

  private fun dismiss() {
    // While the sheet is showing, the hide is posted and the STATE_HIDDEN callback calls
    // onDismiss(false). If it is already hidden, for example before the layout task has run, no
    // callback would come, so onDismiss is called directly.
    if (bottomSheet.state != BottomSheetBehavior.STATE_HIDDEN) {
      dismissRequested = true
      product_menu_container.post {
        bottomSheet.state = BottomSheetBehavior.STATE_HIDDEN
      }
      hideScrim()
      return
    }
    onDismiss(false)
  }

  private fun updateQuantity(itemQuantity: LiveDataResult<Int>) {
    when (itemQuantity.status) {
      ResultStatus.LOADING -> stepper.showLoading()
      // A successful result with a null value is shown as quantity 0. ERROR and any other status
      // leave the stepper as it is.
      ResultStatus.SUCCESS -> stepper.setQuantity(
        itemQuantity.value ?: 0
      )
      else -> { /* no op */
      }
    }
  }

  // The Boolean in second only decides whether the alternative action is shown. When it is false
  // in the unavailable states, that group keeps its current visibility.
  private fun updateStepper(data: Pair<AvailabilityState, Boolean>) {
    when (data.first) {
      AvailabilityState.AVAILABLE -> {
        stepper.visibility = View.VISIBLE
        group_product_alternative_action.visibility = View.GONE
      }
      AvailabilityState.UNAVAILABLE_IN_BASKET -> {
        stepper.visibility = View.VISIBLE
        if (data.second) {
          group_product_alternative_action.visibility = View.VISIBLE
        }
      }
      AvailabilityState.UNAVAILABLE_IN_STORE -> {
        stepper.visibility = View.GONE
        if (data.second) {
          group_product_alternative_action.visibility = View.VISIBLE
        }
      }
    }
  }

  private fun bindProduct(product: ProductMenuItem) {
    product.imageId?.let {
      imageManager.load(
        it,
        img_product_photo,
        img_product_photo.layoutParams.width,
        img_product_photo.layoutParams.height
      )
      product_details_header_view.setImageId(it)
    }

    product_details_header_view.productId = product.itemId
    txt_product_detail_name.text = product.name
    txt_product_detail_unit_quantity.text = product.unitQuantity
    txt_product_detail_unit_quantity_sub.text = product.unitQuantitySub
    // Adds one chip per tag, with a missing name, description or colour replaced by an empty
    // string.
    product.tags?.let {
      it.map { tag ->
        addTagChip(
          name = tag.name.orEmpty(),
          description = tag.description.orEmpty(),
          colorString = tag.color.orEmpty()
        )
      }
    }
    view_product_allergy_tags.isVisible = !product.tags.isNullOrEmpty()

    // A product with no category hides the category action even if showActions made it visible.
    // This observer is delivered after onViewCreated has called showActions.
    product.category ?: run {
      group_show_category_action.visibility = View.GONE
    }
  }

  private fun addTagChip(
    name: String,
    description: String,
    colorString: String
  ) {
    // Does nothing while detached. Theme white is the fallback colour passed to parseColor.
    context?.let {
      view_product_allergy_tags.addView(
        ColoredTagView(
          it,
          name,
          description,
          ActivityUtils.parseColor(
            colorString,
            ResourcesCompat.getColor(
              resources,
              R.color.white,
              it.theme
            )
          )
        )
      )
    }
  }

  // Only makes groups visible; actions that are not listed keep their layout visibility.
  private fun showActions(productMenuActions: List<ProductMenuAction>?) {
    productMenuActions?.forEach {
      when (it) {
        ProductMenuAction.GO_TO_PRODUCT_DETAILS -> group_product_info_action.visibility = View.VISIBLE
        ProductMenuAction.REMOVE_FROM_FAVORITES -> group_remove_product_favorites_action.visibility = View.VISIBLE
        ProductMenuAction.GO_TO_CATEGORY -> group_show_category_action.visibility = View.VISIBLE
      }
    }
  }

  private fun setupClickListeners() {
    val alternative = arguments?.getParcelable<ReplaceableItem?>("extra_unavailable_item")

    // A tap on the surrounding layout is tracked as a "tap" interaction and then closes the menu.
    crdl_product_menu.setOnClickListener {
      viewModel.trackDismiss(AnalyticsUtils.interactionEvent("tap"))
      dismiss()
    }

    add_to_basket_container.setOnClickListener {
      viewModel.showAlternative(alternative)
    }

    remove_from_favorites_container.setOnClickListener {
      viewModel.removeFromFavorites()
    }

    // Tapping the header or the tab layout tracks the tap with its label and expands the sheet.
    product_image_container_layout.setOnClickListener {
      trackTap("header")
    }

    product_details_tab_layout.setOnClickListener {
      trackTap("button")
    }

    tab_details_text_view.setOnClickListener {
      viewModel.onDetailsTabClick()
    }

      tab_health_text_view.setOnClickListener {
      viewModel.onHealthTabClick()
    }

    tab_nutritional_table_text_view.setOnClickListener {
        viewModel.onNutritionalTableClick()
    }

    product_image_close_button.setOnClickListener {
      dismiss()
    }
  }

  private fun trackTap(label: String) {
    viewModel.trackExpand(AnalyticsUtils.interactionEvent("tap", label))
    bottomSheet.state = BottomSheetBehavior.STATE_EXPANDED
  }

  private fun updateRemoveProgress(status: LiveDataResult<Boolean>) {
    when (status.status) {
      ResultStatus.LOADING -> progress_bar_remove_product.visibility = View.VISIBLE
      ResultStatus.SUCCESS -> {
        progress_bar_remove_product.visibility = View.GONE
        // A successful removal closes the menu; an error keeps it open and shows a dialog.
        dismiss()
      }
      ResultStatus.ERROR -> {
        progress_bar_remove_product.visibility = View.GONE
        val title = getString(R.string.Generic_Error_ProductMenu_Title_COPY)
        ErrorDialogs.showGenericServerError(this, title)
      }
      else -> { /* no op */
      }
    }
  }

  private val sheetLayoutTask = Runnable {
    var peekHeight = cl_product_menu_card.measuredHeight +
        line.measuredHeight +
        ((nsv_product_menu_content.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0)
    if (peekHeight > crdl_product_menu.measuredHeight * 0.95) {
      img_product_photo.visibility =
          View.GONE
      peekHeight -=
          img_product_photo.measuredHeight
    }

    bottomSheet.peekHeight = peekHeight
    bottomSheet.state = BottomSheetBehavior.STATE_COLLAPSED

    // The content is made at least as tall as the coordinator, so the expanded sheet fills it.
    cl_product_menu_content.minHeight = crdl_product_menu.measuredHeight
    slideEnabled = true
    startSheetAnimation()
    // PRODUCT_MENU_OPENED is emitted once the sheet has its peek height and is collapsed. The
    // stepper is then placed for offset 0.
    subject.onNext(ProductMenuEvent(ProductMenuEventType.PRODUCT_MENU_OPENED))
    layoutStepperOffset(0f)
  }

  private fun startSheetAnimation() {
    // The container starts 50 dp below its place and springs up to 0 over 500 ms.
    val startValue = DisplayUtils.dpToPxFloat(50f)
    val translationAnimator = ObjectAnimator.ofFloat(
        product_menu_container,
        "translationY",
        startValue,
        0f
    )
    translationAnimator.apply {
      duration = 500
      interpolator = SpringInterpolator()
      addListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator?) {
          observeProductDetails()
        }
      })
      start()
    }

    this.translationAnimator = translationAnimator
  }

  // Every view call is null-safe because this observer can fire while the synthetic views are
  // unavailable. The header takes the details as ProductContent.
  private fun observeProductDetails() {
    viewModel.productDetails().observe(
      viewLifecycleOwner, Observer { productDetails ->
        product_details_header_view?.setContent(productDetails as ProductContent)
        product_details_content_view?.setContent(productDetails)
        product_heading_text_view?.isVisible = false
        product_details_content_view?.isVisible = true
      }
    )
  }

  // Puts the stepper's top margin at peek height minus its own height minus the 8 dp margin, so it
  // sits just above the collapsed edge. For positive offsets the margin grows by the unexpanded
  // span times the offset. Example: peek 600, stepper 48, margin 24 px gives 528; with the
  // container at 1800 and offset 0.5 it gains 600, making 1128. Negative offsets add nothing.
  private fun layoutStepperOffset(slideOffset: Float) {
    var bottomOffset =
      bottomSheet.peekHeight - (stepper?.measuredHeight ?: 0) - bottomMargin

    if (slideOffset > 0) {
      val sheetOffset = ((product_menu_container?.measuredHeight ?: 0) - bottomSheet.peekHeight) * slideOffset
      bottomOffset += sheetOffset.toInt()
    }

    stepper?.let {
      ToolbarStyler.updateMargins(it, top = bottomOffset, end = bottomMargin, bottom = bottomMargin)
    }
  }

  // From 0 to 0.2 the card fades out, and from 0.2 to 0.4 the content and close button fade in.
  // Example: at 0.1 the card's alpha is 0.5, and at 0.3 the content's alpha is 0.5. Above 0.4 the
  // content is fully shown.
  private fun updateFadeTransition(slideOffset: Float) {
    when {
      slideOffset <= 0f -> {
        cl_product_menu_card?.alpha = 1f
        cl_product_menu_card?.isVisible = true
        cl_product_menu_content?.visibility = View.INVISIBLE
        product_image_close_button?.isVisible = false
      }
      slideOffset > 0f && slideOffset <= 0.2f -> {
        cl_product_menu_card?.alpha = (1 - (slideOffset / 0.2f))
        cl_product_menu_card?.isVisible = true
        cl_product_menu_content?.visibility = View.INVISIBLE
        product_image_close_button?.isVisible = false
      }
      slideOffset > 0.2f && slideOffset <= 0.4f -> {
        val alpha = (slideOffset - 0.2f) / 0.2f
        cl_product_menu_card?.isVisible = false
        cl_product_menu_content?.isVisible = true
        cl_product_menu_content?.alpha = alpha
        product_image_close_button?.isVisible = true
        product_image_close_button?.alpha = alpha
      }
      else -> {
        cl_product_menu_content?.alpha = 1f
        cl_product_menu_card?.isVisible = false
        cl_product_menu_content?.isVisible = true
        product_image_close_button?.alpha = 1f
        product_image_close_button?.isVisible = true
      }
    }
  }

  companion object {
    /**
     * Builds the arguments bundle under the keys that onCreate, onViewCreated and
     * setupClickListeners read. A null unavailableItem is stored as null.
     */
    fun createArguments(
      product: ProductMenuItem,
      actions: List<ProductMenuAction>,
      unavailableItem: ReplaceableItem?
    ) = bundleOf(
      "extra_product_menu_item" to product,
      "extra_product_menu_actions" to actions,
      "extra_unavailable_item" to unavailableItem
    )
  }
}
