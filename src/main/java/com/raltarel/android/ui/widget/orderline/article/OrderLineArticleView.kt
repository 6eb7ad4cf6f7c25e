/*
 * Renders one cart order line, with its image, name, prices, quantity stepper, promo pill and
 * delivery issue, and forwards taps and swipes to an ArticleRowPresenter. Dependencies are
 * injected in init, and a new CartArticlePresenter replaces the current one on each bindItem. A
 * Handler runs a 1.5 s timer while the change-amount container is shown; each stepper tap restarts
 * it, and when it expires it calls the presenter's onIncreaseClicked. SwipeListener repositions
 * the revealed delete button on every drag, reusing one shared ConstraintSet.
 */
package com.raltarel.android.ui.widget.orderline.article

import android.content.Context
import android.content.res.ColorStateList
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewCompat
import androidx.core.content.ContextCompat
import app.delivery.DisplayUtils
import app.descriptor.ScreenDescriptor
import profile.editor.ListItemEditView
import app.instance.InstanceHolder
import app.issues.IssueListener
import app.support.DeepLinkRouter
import app.support.ImageLoader
import app.scheduling.ColorResolver
import app.di2.GlideViews
import app.ui.binding.ProductCartlineBinding
import app.ui.pill.PillTextViewFactory
import app.view.ArticleRowPresenter
import app.view.ArticleRowView
import app.view.CartArticlePresenter
import com.raltarel.android.R
import com.raltarel.android.model.PicnicColor
import com.raltarel.android.model.decorators.ArticleIssueReasonType
import com.raltarel.android.model.listitems.OrderLine
import com.raltarel.android.ui.widget.SwipeRightRevealLayout

class OrderLineArticleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : FrameLayout(context, attrs, defStyle), ArticleRowView, View.OnClickListener {

    companion object {
        /**
         * Computed once per process: the swipe layout's anchor, 88 dp in pixels, and the 2 dp gap
         * above the promo pill.
         */
        private val rightAnchorPosition = DisplayUtils.dpToPx(88)
        private val promoMargin = DisplayUtils.dpToPx(2)
    }

    /**
     * Assigned in init only outside edit mode, then replaced by each bindItem; onClick, the reset
     * runnable and visibility changes all go through whichever instance is current.
     */
    private lateinit var presenter: ArticleRowPresenter
    lateinit var imageManager: ImageLoader

    lateinit var navigationManager: DeepLinkRouter

    private var imageWidth = 0
    private var imageHeight = 0

    lateinit var colorConverter: ColorResolver

    lateinit var promoLabelFactory: PillTextViewFactory

    private var promoLabel: TextView? = null


    private val handler = Handler()
    /**
     * Fires 1500 ms after the last scheduleReset, unless a later call or hideOriginalPrice cancels
     * it first.
     */
    private val resetRunnable = Runnable { presenter.onIncreaseClicked() }

    private val navigator: ListItemEditView?
        get() {
            // Yields the retry policy's host only when it implements ListItemEditView, otherwise
            // null.
            val navigator = InstanceHolder.getInstance().provideRetryPolicy().getHost()
            return if (navigator is ListItemEditView) {
                navigator
            } else {
                null
            }
        }

    private var binding: ProductCartlineBinding

    init {
        // Injection runs first so the lateinit collaborators, such as imageManager and
        // colorConverter, are set before anything else in the view can use them.
        InstanceHolder.getInstance().injectOrderLineArticleView(this)

        binding = ProductCartlineBinding.inflate(LayoutInflater.from(context), this)

        if (!isInEditMode) {
            // Width and height both read cart_image_height, so images are requested as squares.
            imageWidth = resources.getDimensionPixelSize(R.dimen.cart_image_height)
            imageHeight = resources.getDimensionPixelSize(R.dimen.cart_image_height)

            binding.rowCartlineAmountWrapper.setOnClickListener(this)
            binding.rowCartlineAmountPlus.setOnClickListener(this)
            binding.rowCartlineAmountMinus.setOnClickListener(this)
            binding.cartlineSwipeContent.rowCartlineDeleteButton.setOnClickListener(this)
            binding.shoppingCartProductDetail.setOnClickListener(this)
            binding.rowCartlineAmountEmpty.setOnClickListener(this)
            // Every control routes to the single onClick, which dispatches on view id; ids it does
            // not list are ignored.
            setOnClickListener(this)

            binding.swipeRevealLayout.setRightAnchorPosition(rightAnchorPosition)
            binding.swipeRevealLayout.setSwipeRightListener(SwipeListener(binding, this))
            presenter = createPresenter()
            presenter.setView(this)
        }
    }

    /**
     * Property initializers run in declaration order, so this is assigned after init. Only
     * SwipeListener uses it, during drags that happen after construction.
     */
    private val constraintSet = ConstraintSet()

    fun bindItem(item: OrderLine, showDelete: Boolean, orderContext: ScreenDescriptor?, issueListener: IssueListener?) {
        // The new presenter gets its context, issue listener and view before bindOrderLine, so the
        // view callbacks made during binding reach this row.
        val cartPresenter = createPresenter()
        cartPresenter.orderContext = orderContext
        cartPresenter.setIssueListener(issueListener)
        cartPresenter.setView(this)
        cartPresenter.bindOrderLine(item, showDelete)
        presenter = cartPresenter
    }

    private fun scheduleReset() {
        // Clearing all pending messages keeps at most one reset queued. Taps at 0 ms and 1000 ms
        // lead to one reset at 2500 ms.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed(resetRunnable, 1500)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // onDetachedFromWindow dropped any pending reset, so it is rescheduled if the stepper
        // container is still open when the row reattaches.
        if (binding.changeAmountContainer.visibility == View.VISIBLE) {
            scheduleReset()
        }
    }

    override fun onDetachedFromWindow() {
        handler.removeCallbacksAndMessages(null)
        super.onDetachedFromWindow()
    }

    private fun createPresenter(): CartArticlePresenter =
            CartArticlePresenter(InstanceHolder.getInstance().provideUserRepository(),
                    InstanceHolder.getInstance().provideItemModeRegistry(),
                    InstanceHolder.getInstance().provideCartProvider())

    fun isSwipeOpen(): Boolean = binding.swipeRevealLayout.isOpen

    fun setSwipeEnabled(enabled: Boolean) = binding.swipeRevealLayout.setSwipeEnabled(enabled)

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.row_cartline_amount_wrapper -> presenter.onIncreaseClicked()
            // The plus and minus buttons restart the timer before notifying the presenter, so the
            // container stays open for 1.5 s after the last tap.
            R.id.row_cartline_amount_plus -> {
                scheduleReset()
                presenter.onAddClicked()
            }
            R.id.row_cartline_amount_minus -> {
                scheduleReset()
                presenter.onDecreaseClicked()
            }
            // Same presenter call as a completed swipe in SwipeListener.onSwipeDelete.
            R.id.row_cartline_delete_button -> presenter.onRemoveAllClicked()
            R.id.shopping_cart_product_detail -> presenter.onDetailsClicked()
            R.id.row_cartline_amount_empty -> presenter.onRemoveClicked()
        }
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (visibility == View.VISIBLE) {
            presenter.setView(this)
        } else {
            presenter.detach()
        }
    }


    override fun setImage(imageId: String) {
        // Loads at the square size from init, with ic_no_image as the placeholder.
        imageManager.load(imageId, binding.rowCartlineImage, imageWidth, imageHeight, R.drawable.ic_no_image)
    }

    override fun clearImage() {
        // Cancels any Glide request still targeting this image, so a recycled row does not receive
        // a stale image.
        GlideViews.with(binding.rowCartlineImage).clear(binding.rowCartlineImage)
    }

    override fun setName(name: String) {
        binding.rowCartlineName.text = name
    }

    override fun setUnitQuantity(unitQuantity: String?) {
        with(binding.txtDescription) {
            text = unitQuantity
            setTextColor(ContextCompat.getColor(context, R.color.grey_3))
        }
    }

    override fun hideImage() {
        binding.rowCartlineImage.setImageResource(R.drawable.ic_no_image)
    }

    override fun setImageTransitionName(name: String) {
        ViewCompat.setTransitionName(binding.rowCartlineImage, name)
    }

    override fun setQuantity(quantity: String) {
        // Both amount views get the same text, so switching between the stepper and the immutable
        // hint shows the same number.
        binding.rowCartlineAmount.text = quantity
        binding.rowCartlineAmountEmpty.text = quantity
    }

    override fun setOriginalPrice(price: Int) {
        binding.rowCartlineOriginalPrice.setPrice(price)
    }

    /**
     * True only while the change-amount container is visible, the same state that scheduleReset
     * keeps alive.
     */
    override fun canIncreaseQuantity() = binding.changeAmountContainer.visibility == View.VISIBLE

    override fun showQuantityStepper() {
        // Toggles the container: when it is open, hideOriginalPrice closes it and cancels the
        // timer; otherwise showQuantityWarning opens it and starts the timer.
        if (binding.changeAmountContainer.visibility == View.VISIBLE) {
            hideOriginalPrice()
        } else {
            showQuantityWarning()
        }
    }

    override fun showQuantity() {
        binding.rowCartlineAmount.visibility = View.VISIBLE
    }

    override fun hideDeleteControl() {
        binding.rowCartlineAmountPlus.isEnabled = true
        binding.rowCartlineAmountMinus.isEnabled = true
    }

    override fun hideQuantity() {
        binding.rowCartlineAmount.visibility = View.GONE
    }

    override fun showDelete(deleteForAll: Boolean) {
        if (!isSwipeOpen()) {
            // Only opens when closed; the deleteForAll flag does not change the outcome.
            binding.swipeRevealLayout.open(true)
        }
    }

    override fun showUnavailable() {
        binding.rowCartlineAmountPlus.isEnabled = false
        binding.rowCartlineAmountMinus.isEnabled = false
    }

    override fun showTotalPrice(price: Int, available: Boolean) {
        binding.rowCartlinePrice.setPrice(price)
        binding.rowCartlinePrice.setTextColor(DisplayUtils.getStatusColor(context, available))
    }

    override fun updatePriceLayout() {
        binding.rowCartlinePrice.visibility = View.VISIBLE
    }

    override fun resetQuantityControls() {
        binding.swipeRevealLayout.close(true)
    }

    private fun setContentAlpha(alpha: Float) {
        binding.rowCartlineImage.alpha = alpha
        binding.rowCartlineOriginalPrice.alpha = alpha
        binding.rowCartlinePrice.alpha = alpha
    }

    override fun showOriginalPrice() {
        binding.rowCartlineOriginalPrice.visibility = View.VISIBLE
    }

    override fun showStepperEnabled() {
        binding.rowCartlineAmountWrapper.visibility = View.VISIBLE
        binding.rowCartlineAmountEmpty.visibility = View.GONE
    }

    override fun showImmutableHint() {
        binding.rowCartlineAmountWrapper.visibility = View.GONE
        binding.rowCartlineAmountEmpty.visibility = View.VISIBLE
    }

    override fun showQuantityWarning() {
        scheduleReset()
        binding.changeAmountContainer.visibility = View.VISIBLE
        // INVISIBLE rather than GONE keeps the image's space, so the row does not reflow while the
        // container covers it.
        binding.rowCartlineImage.visibility = View.INVISIBLE
    }

    override fun hideOriginalPrice() {
        handler.removeCallbacksAndMessages(null)
        binding.changeAmountContainer.visibility = View.INVISIBLE
        binding.rowCartlineImage.visibility = View.VISIBLE
    }

    override fun showLoading() {
        binding.productRowLoading.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        binding.productRowLoading.visibility = View.GONE
    }

    override fun showCartOptions() {
        binding.cartlineSwipeContent.removeLoader.visibility = View.VISIBLE
        // The loader and delete button swap places with INVISIBLE, so the swipe content keeps its
        // size; hideQuantityStepper reverses this swap.
        binding.cartlineSwipeContent.rowCartlineDeleteButton.visibility = View.INVISIBLE
    }

    override fun hideQuantityStepper() {
        binding.cartlineSwipeContent.removeLoader.visibility = View.INVISIBLE
        binding.cartlineSwipeContent.rowCartlineDeleteButton.visibility = View.VISIBLE
    }

    override fun showLabel(label: String, textColor: PicnicColor, backgroundColor: PicnicColor) {
        // The name drops to one line to make room for the pill; hidePromoLabel restores two lines.
        binding.rowCartlineName.maxLines = 1
        when {
            // After the first call, the existing pill is reused, and only its text, text colour
            // and background tint are updated from the colour resources that colorConverter
            // resolves.
            promoLabel != null -> {
                promoLabel?.text = label
                promoLabel?.setTextColor(ContextCompat.getColor(context, colorConverter.getColorResId(textColor)))
                promoLabel?.let {
                    ViewCompat.setBackgroundTintList(it, ColorStateList.valueOf(ContextCompat.getColor(context, colorConverter.getColorResId(backgroundColor))))
                }
                promoLabel?.visibility = View.VISIBLE
            }
            else -> {
                val textView = promoLabelFactory.createPillTextView(context,
                        label,
                        PillTextViewFactory.TextStyle.TILE,
                        textColor,
                        backgroundColor)
                // A fixed id is needed so the ConstraintSet below can refer to the pill.
                textView.id = R.id.product_row_promo_label
                binding.shoppingCartProductDetail.addView(textView)

                // The clone captures the layout's current constraints, so the pill's connections
                // are added on top of them rather than replacing them.
                val constraintSet = ConstraintSet()
                constraintSet.clone(binding.shoppingCartProductDetail)

                // Puts the pill promoMargin below the description, aligned to the name's start and
                // pinned to the parent bottom. The following line rebinds the description's bottom
                // to the pill's top, so the two stack vertically.
                constraintSet.connect(textView.id, ConstraintSet.TOP, R.id.txt_description, ConstraintSet.BOTTOM, promoMargin)
                constraintSet.connect(textView.id, ConstraintSet.START, R.id.row_cartline_name, ConstraintSet.START)
                constraintSet.connect(textView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                constraintSet.connect(R.id.txt_description, ConstraintSet.BOTTOM, textView.id, ConstraintSet.TOP)

                constraintSet.applyTo(binding.shoppingCartProductDetail)

                promoLabel = textView
            }
        }
    }

    override fun showArticleDetails(articleId: String) {
        context?.let {
            // The single listed action is passed with the product id to the router.
            navigationManager.openProduct(it, articleId, listOf("SHOW_CATEGORY_ACTION"))
        }

    }

    override fun showIssue(reason: ArticleIssueReasonType) {
        // Four reasons have their own titles, and every other reason falls back to the not-shipped
        // title.
        val message = when (reason) {
            ArticleIssueReasonType.PRODUCT_DAMAGED -> R.string.DeliveryOverview_DeliveryDetail_DeliveryFailureSection_ProductDamagedTitle_COPY
            ArticleIssueReasonType.PRODUCT_LOW_QUALITY -> R.string.DeliveryOverview_DeliveryDetail_DeliveryFailureSection_LowQualityTitle_COPY
            ArticleIssueReasonType.PRODUCT_AGE_REQUIREMENT_NOT_MET -> R.string.DeliveryOverview_DeliveryDetail_DeliveryFailureSection_AgeNotMetTitle_COPY
            ArticleIssueReasonType.PRODUCT_ABSENT -> R.string.DeliveryOverview_DeliveryDetail_DeliveryFailureSection_ProductAbsentTitle_COPY
            else -> R.string.DeliveryOverview_DeliveryDetail_DeliveryFailureSection_ProductNotShippedTitle_COPY
        }

        binding.txtDescription.setText(message)
        binding.txtDescription.setTextColor(ContextCompat.getColor(context, R.color.red_1))
        binding.imgDescriptionChevron.visibility = View.VISIBLE

        // Image and both prices drop to 50 % opacity; hideIssue restores them to 1.
        setContentAlpha(0.5f)
    }

    override fun hideIssue() {
        // Text and colour of the description are not reset here; setUnitQuantity sets them again,
        // with grey_3.
        binding.imgDescriptionChevron.visibility = View.GONE
        setContentAlpha(1f)
    }

    override fun hideName() {
        binding.rowCartlineName.visibility = View.INVISIBLE
    }

    override fun showName() {
        binding.rowCartlineName.visibility = View.VISIBLE
    }

    override fun hidePriceSection() {
        binding.rowCartlineOriginalPrice.visibility = View.INVISIBLE
    }

    override fun hideTotalPrice() {
        binding.rowCartlinePrice.visibility = View.INVISIBLE
    }

    override fun hidePromoLabel() {
        // The pill is only hidden, so a later showLabel reuses it.
        promoLabel?.visibility = View.GONE
        binding.rowCartlineName.maxLines = 2
    }

    class SwipeListener(private val binding: ProductCartlineBinding, private val view: OrderLineArticleView) : SwipeRightRevealLayout.SwipeCallbacks {

        /**
         * A completed swipe removes the whole line, matching a tap on the delete button.
         */
        override fun onSwipeDelete() = view.presenter.onRemoveAllClicked()

        override fun onSwipeChanged(changedView: View, swipeRightPosition: Int) {
            //Offset initial content position
            binding.cartlineSwipeContent.productRowContentConstraintLayout.x = changedView.right.toFloat()

            // computeCenterOffset is given this row, the dragged view and the anchor; its result
            // becomes the delete button's start margin in the revealed area.
            val centeredMargin = DisplayUtils.computeCenterOffset(this.view, changedView, true, rightAnchorPosition)

            //Update delete button margin
            this.view.constraintSet.clone(binding.cartlineSwipeContent.productRowContentConstraintLayout)
            // The shared ConstraintSet is re-cloned on each callback, so it always starts from the
            // layout's current state before the margin is changed and applied.
            this.view.constraintSet.connect(binding.cartlineSwipeContent.rowCartlineDeleteButton.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, centeredMargin)
            this.view.constraintSet.applyTo(binding.cartlineSwipeContent.productRowContentConstraintLayout)
        }
    }
}
