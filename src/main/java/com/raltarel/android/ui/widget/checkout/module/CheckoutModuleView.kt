/*
 * A checkout bottom sheet that inflates its own layout, passes clicks and checkout data to a
 * CheckoutModulePresenter, and carries out the presenter's CheckoutModuleContract callbacks. Those
 * callbacks set sheet states, show or hide the price and voucher views, restyle the confirm button
 * for each payment method, lock or unlock interaction and start the next activities. The
 * BottomSheetBehavior's callback feeds sheet movement back to the presenter: collapsing closes it,
 * and hiding after a drag closes it once. Dismissals are passed to an optional
 * OnModuleDismissedListener.
 */
package com.raltarel.android.ui.widget.checkout.module

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.raltarel.android.R
import app.descriptor.ScreenType
import app.instance.InstanceHolder
import com.raltarel.android.util.SpannableTextUtils
import com.raltarel.android.extensions.ToolbarStyler
import extensions.inflateView
import com.raltarel.android.modules.payments.models.CheckoutConfirmation
import com.raltarel.android.model.checkout.CheckoutInfo
import com.raltarel.android.model.order.OrderPricesWrapper
import com.raltarel.android.util.DimensionUtils
import com.raltarel.android.ui.animation.SpringInterpolator
import com.raltarel.android.ui.feature.checkout.finished.CheckoutFinishedActivity
import com.raltarel.android.ui.feature.checkout.payment.CheckoutPaymentActivity
import com.raltarel.android.ui.fragment.checkout.settings.CheckoutSettingsActivity
import com.raltarel.android.ui.widget.total.TotalSectionView

class CheckoutModuleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener, CheckoutModuleContract {

    /**
     * Declared before the init block so the delegate already exists when initViews reads presenter
     * during construction. Moved below init, the property would still be null at that point and
     * construction would fail.
     */
    private val presenterLazy = lazy { CheckoutModulePresenter(InstanceHolder.getInstance().provideCheckoutManager()) }
    private val presenter by presenterLazy

    /**
     * Optional, so dismiss and requestDismiss only notify when a listener has been set.
     */
    var onModuleDismissedListener: OnModuleDismissedListener? = null

    // Set when the sheet is dragged to its resting offset; consumed once the sheet is hidden.
    private var pendingDismiss: Boolean = false

    /**
     * Lazy, so the behavior is looked up only when a sheet method first runs, by which time the
     * view has layout params from its parent. The callback is registered once, at that first
     * lookup.
     */
    private val bottomSheetBehaviorLazy = lazy {
        BottomSheetBehavior.from(this@CheckoutModuleView).apply {
            this.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    when (newState) {
                        BottomSheetBehavior.STATE_COLLAPSED -> presenter.close()
                        // While disableInteraction has set isEnabled to false, any drag is pushed
                        // back to expanded, so the sheet can't be dragged away during loading.
                        BottomSheetBehavior.STATE_DRAGGING -> if (!isEnabled) setState(BottomSheetBehavior.STATE_EXPANDED)
                        // Closes the presenter only when the hide followed a drag (flag set in
                        // onSlide), then clears the flag so a later programmatic hide doesn't
                        // close it again. Total price and voucher are reset for the next showing.
                        BottomSheetBehavior.STATE_HIDDEN -> {
                            if (pendingDismiss) {
                                presenter.close()
                                pendingDismiss = false
                            }
                            hideTotalPrice()
                            showVoucher()
                        }
                        else -> {
                        }
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    // Only an exact offset of 0f while the user is still dragging marks the
                    // pending dismissal.
                    if (slideOffset == 0f && bottomSheetBehavior.state == BottomSheetBehavior.STATE_DRAGGING) {
                        pendingDismiss = true
                    }
                }
            })
        }
    }
    private val bottomSheetBehavior: BottomSheetBehavior<CheckoutModuleView> by bottomSheetBehaviorLazy

    init {
        initViews()
    }

    private fun initViews() {
        // Inflating first is required, because every findViewById below and in the contract
        // methods expects these children to exist.
        inflateView(R.layout.checkout_bottom_sheet, true)
        presenter.attachView(this)

        // These four ids are the only ones onClick handles.
        findViewById<ImageButton>(R.id.btn_close).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.vg_details).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.btn_module_confirm).setOnClickListener(this)
        findViewById<TextView>(R.id.order_terms_conditions).setOnClickListener(this)
    }

    /**
     * Sets the checkout info to be shown in the checkout module.
     */
    fun setCheckoutInfo(checkoutInfo: CheckoutInfo) {
        presenter.setCheckoutInfo(checkoutInfo)
    }

    override fun openSettings() {
        // The custom transition is applied only when the context is an Activity itself; any other
        // context still opens settings, just with the default animation.
        context.startActivity(com.raltarel.android.ui.fragment.checkout.settings.CheckoutSettingsActivity.createIntentFactory(context).createIntent())
        if (context is Activity) {
            (context as Activity).overridePendingTransition(R.anim.slide_in_right, R.anim.partial_slide_out_left)
        }
    }

    /**
     * Delegates to the presenter, which decides what the view does next through the contract
     * methods.
     */
    fun show() = presenter.show()

    override fun expand() {
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED

        // Moves the close button from 40dp below its place to 0 over 700 ms with a spring curve,
        // running alongside the sheet's expansion.
        val scaleDownY = ObjectAnimator.ofFloat(findViewById<ImageButton>(R.id.btn_close), "translationY", DimensionUtils.dpToPx(40f), 0f)
        scaleDownY.duration = 700L
        scaleDownY.interpolator = SpringInterpolator()
        scaleDownY.start()
    }

    private fun hideSheet() {
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
    }

    /**
     * Hides the sheet first and then notifies the listener, so the listener sees the hide already
     * requested.
     */
    override fun dismiss() {
        hideSheet()
        onModuleDismissedListener?.onModuleDismissed()
    }

    /**
     * Leaves the sheet as it is and only asks the listener, which decides whether to dismiss.
     */
    override fun requestDismiss() {
        onModuleDismissedListener?.onDismissRequested()
    }

    /**
     * Delegates to the presenter.
     */
    fun openSheetWhenShown() = presenter.openSheetWhenShown()

    /**
     * Returns the on-screen y position of the top of the module for the current sheet state.
     */
    val topPosition: Int
        get() = when (bottomSheetBehavior.state) {
            // Expanded: the content container's own top. Hidden or collapsed: this view's top
            // minus the container height, e.g. a view top of 1800 and a 600 px container give
            // 1200. Any other state, such as dragging or settling, returns this view's bottom.
            BottomSheetBehavior.STATE_EXPANDED -> ToolbarStyler.getViewRect(findViewById<LinearLayout>(R.id.vg_container)).top
            BottomSheetBehavior.STATE_HIDDEN, BottomSheetBehavior.STATE_COLLAPSED -> {
                val contentRect = ToolbarStyler.getViewRect(findViewById<LinearLayout>(R.id.vg_container))
                val height = contentRect.bottom - contentRect.top
                ToolbarStyler.getViewRect(this@CheckoutModuleView).top - height
            }
            else -> ToolbarStyler.getViewRect(this@CheckoutModuleView).bottom
        }

    /**
     * Returns false without acting unless the sheet is fully expanded, so the caller can tell
     * whether the close was handled here.
     */
    fun closeIfExpanded(): Boolean {
        if (bottomSheetBehavior.state != BottomSheetBehavior.STATE_EXPANDED) return false
        presenter.close()
        return true
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch and does nothing.
        when (v?.id) {
            R.id.btn_close -> presenter.close()
            R.id.vg_details -> presenter.onDetailsClicked()
            // The confirm call needs nothing from the view: the presenter holds the order.
            R.id.btn_module_confirm -> presenter.confirm()
            R.id.order_terms_conditions -> presenter.onTermsClicked()
        }
    }

    override fun showTotalPrice() {
        findViewById<TotalSectionView>(R.id.vg_total_price).visibility = View.VISIBLE
    }

    override fun hideTotalPrice() {
        // The ?. skips the update when the view isn't found, since the sheet callback may call
        // this at any time.
        findViewById<TotalSectionView>(R.id.vg_total_price)?.visibility = View.GONE
    }

    override fun setTotalPrice(orderPricesWrapper: OrderPricesWrapper) {
        // Binding alone doesn't change visibility; showTotalPrice and hideTotalPrice control that
        // separately.
        findViewById<TotalSectionView>(R.id.vg_total_price).bind(false, orderPricesWrapper, ScreenType.CART)
    }

    override fun showVoucher() {
        findViewById<TextView>(R.id.txt_module_voucher)?.visibility = View.VISIBLE
    }

    override fun hideVoucher(): Unit = with(findViewById<TextView>(R.id.txt_module_voucher)) {
        findViewById<TextView>(R.id.txt_module_voucher).visibility = View.GONE
    }

    /**
     * Each payment style sets the logo, confirm text and terms text together, so whichever of
     * these three methods runs last sets the whole button. The link title is underlined inside the
     * terms sentence; tapping the view still goes to onClick.
     */
    override fun showIdealPayment() {
        findViewById<ImageView>(R.id.btn_module_confirm_logo).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.btn_module_confirm_logo).setImageResource(R.drawable.ic_logo_ideal)
        findViewById<TextView>(R.id.btn_module_confirm_text).setText(R.string.Checkout_ExtendedCheckout_ConfirmButton_PrePaymentTitle_COPY)
        findViewById<TextView>(R.id.order_terms_conditions).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.order_terms_conditions).text = SpannableTextUtils.applySpan(SpannableStringBuilder(context.getString(R.string.Checkout_ExtendedCheckout_TermsSection_PrePaymentTitle_COPY)), context.getString(R.string.Checkout_ExtendedCheckout_TermsLink_Title_COPY), UnderlineSpan())
    }

    /**
     * Post-payment hides the logo but leaves its previous image in place.
     */
    override fun showPostPayment() {
        findViewById<ImageView>(R.id.btn_module_confirm_logo).visibility = View.GONE
        findViewById<TextView>(R.id.btn_module_confirm_text).setText(R.string.Checkout_ExtendedCheckout_ConfirmButton_PostPaymentTitle_COPY)
        findViewById<TextView>(R.id.order_terms_conditions).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.order_terms_conditions).text = SpannableTextUtils.applySpan(SpannableStringBuilder(context.getString(R.string.Checkout_ExtendedCheckout_TermsSection_PostPaymentTitle_COPY)), context.getString(R.string.Checkout_ExtendedCheckout_TermsLink_Title_COPY), UnderlineSpan())
    }

    /**
     * Same as the iDEAL setup apart from the logo drawable.
     */
    override fun showSofortPayment() {
        findViewById<ImageView>(R.id.btn_module_confirm_logo).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.btn_module_confirm_logo).setImageResource(R.drawable.ic_logo_sofort)
        findViewById<TextView>(R.id.btn_module_confirm_text).setText(R.string.Checkout_ExtendedCheckout_ConfirmButton_PrePaymentTitle_COPY)
        findViewById<TextView>(R.id.order_terms_conditions).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.order_terms_conditions).text = SpannableTextUtils.applySpan(SpannableStringBuilder(context.getString(R.string.Checkout_ExtendedCheckout_TermsSection_PrePaymentTitle_COPY)), context.getString(R.string.Checkout_ExtendedCheckout_TermsLink_Title_COPY), UnderlineSpan())
    }

    /**
     * Set displayed address in checkout module
     */
    override fun setAddress(address: String?) {
        // A null address shows empty text.
        findViewById<TextView>(R.id.txt_module_address).text = address
    }

    /**
     * Set displayed payment info in checkout module
     */
    override fun setPaymentInformation(paymentInfo: String) {
        findViewById<TextView>(R.id.txt_module_payment_info).text = paymentInfo
    }

    override fun showSofortPaymentInformation() {
        // Writes a fixed label into the same view setPaymentInformation fills, so the later call
        // of the two wins.
        findViewById<TextView>(R.id.txt_module_payment_info).setText(R.string.Checkout_PaymentMethod_PaymentMethodSection_SofortTitle_COPY)
    }

    override fun enableInteraction() {
        // The sheet's own isEnabled is what the drag callback checks; the terms text is not
        // toggled here or in disableInteraction.
        isEnabled = true
        findViewById<ImageButton>(R.id.btn_close).isEnabled = true
        findViewById<RelativeLayout>(R.id.vg_details).isEnabled = true
        findViewById<FrameLayout>(R.id.btn_module_confirm).isEnabled = true
    }

    override fun showLoading() {
        findViewById<ProgressBar>(R.id.btn_module_confirm_progressbar).visibility = View.VISIBLE
    }

    override fun disableInteraction() {
        isEnabled = false
        findViewById<ImageButton>(R.id.btn_close).isEnabled = false
        findViewById<RelativeLayout>(R.id.vg_details).isEnabled = false
        findViewById<FrameLayout>(R.id.btn_module_confirm).isEnabled = false
    }

    override fun hideLoading() {
        // INVISIBLE rather than GONE keeps the progress bar's space in the button layout, so the
        // button doesn't change size.
        findViewById<ProgressBar>(R.id.btn_module_confirm_progressbar).visibility = View.INVISIBLE
    }

    override fun openPayment(orderId: String) {
        // The sheet is hidden before the payment screen starts. With pendingDismiss unset, that
        // hide doesn't close the presenter.
        hideSheet()
        context?.let { it.startActivity(CheckoutPaymentActivity.create(it, orderId).build()) }
    }

    override fun openCheckoutFinished(checkoutConfirmation: CheckoutConfirmation) {
        // Unlike openPayment, the sheet is left in its current state.
        context?.let { it.startActivity(CheckoutFinishedActivity.builder(it, checkoutConfirmation).build()) }
    }

    override fun openTermsAndConditions() {
        // The URL comes from a string resource. With no app able to handle ACTION_VIEW for it,
        // startActivity throws ActivityNotFoundException.
        val uri = Uri.parse(context.getString(R.string.url_terms_and_conditions))
        val intent = Intent(Intent.ACTION_VIEW, uri)
        context.startActivity(intent)
    }

    /**
     * onModuleDismissed follows an actual hide in dismiss; onDismissRequested comes only from
     * requestDismiss and leaves the sheet open.
     */
    interface OnModuleDismissedListener {
        fun onModuleDismissed()
        fun onDismissRequested()
    }
}
