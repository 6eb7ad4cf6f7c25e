/*
 * Shows an order's totals block: total and previous total, savings, voucher discount, deposits and
 * a payment subline. A presenter decides what appears and calls back through the
 * PaymentSummaryView methods, which show, hide or fill rows found through an id-keyed cache.
 * During construction the view is injected and passes its XML flags to the presenter. After that
 * it attaches to the presenter whenever its window becomes visible and detaches otherwise. bind
 * hands the screen type and order prices to the presenter, and rows change through the presenter's
 * callbacks.
 */
package com.raltarel.android.ui.widget.total

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import app.descriptor.ScreenType
import app.features.FeatureFlags
import app.instance.InstanceHolder
import checkout.summary.PaymentSummaryPresenter
import checkout.summary.PaymentSummaryView
import com.raltarel.android.R
import com.raltarel.android.model.Deposit
import com.raltarel.android.model.order.OrderPricesWrapper
import com.raltarel.android.ui.widget.price.PriceView
import extensions.inflateView
import javax.inject.Inject
import ui.deposit.DepositRow

class TotalSectionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr), PaymentSummaryView {
    /**
     * The lazy initializer reads featureProvider, so the presenter must first be used only after
     * initView has called injectTotalSectionView. Reading a lateinit property before it is set
     * throws.
     */
    private val presenter by lazy {
        PaymentSummaryPresenter(featureProvider, InstanceHolder.getInstance().provideLocalStore())
    }
    /**
     * Holds only ids that resolved to a view, so a failed lookup is tried again on the next call.
     */
    var views: MutableMap<Int, View?> = mutableMapOf()
    @Inject
    lateinit var featureProvider: FeatureFlags

    init {
        initView(attrs, defStyleAttr, null)
    }

    /**
     * Find a view that was identified by the id attribute from the XML
     *
     * @param id The id to search for
     * @return The view if found or null otherwise
     */
    fun <T : View> findCachedView(id: Int): T {
        var view: View? = views[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                views[id] = view
            }
        }
        // The cast is unchecked, so the caller's type parameter must match the view type declared
        // for that id in the layout.
        return view as T
    }

    private fun initView(attributeSet: AttributeSet?, defStyle: Int?, defStyleRes: Int?) {
        InstanceHolder.getInstance().injectTotalSectionView(this)
        inflateView(R.layout.view_order_total, true)
        // With no attributes, none of the four show flags is passed to the presenter.
        attributeSet?.let {
            context.theme.obtainStyledAttributes(
                attributeSet,
                R.styleable.TotalSectionView,
                defStyle ?: 0,
                defStyleRes ?: 0
            ).apply {
                try {
                    // The indices follow R.styleable.TotalSectionView, not the call order: 0
                    // deposits (default on), 1 previous total (off), 2 savings (on), 3 voucher
                    // (off).
                    presenter.setShowDeposits(getBoolean(0, true))
                    presenter.setShowVoucher(getBoolean(3, false))
                    presenter.setShowPreviousTotal(getBoolean(1, false))
                    presenter.setShowSavings(getBoolean(2, true))
                } finally {
                    recycle()
                }
            }
        }
        // Skipped in the layout editor preview, where isInEditMode is true, so no presenter is
        // attached there.
        if (isInEditMode.not()) {
            presenter.setView(this)
        }
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (visibility == View.VISIBLE) {
            // The view is re-attached on every return to visible, then the presenter renders again.
            presenter.setView(this)
            presenter.render()
        } else {
            presenter.detach()
        }
    }

    private fun toggleDeposits(it: View) {
        // Passes whether the deposit details are visible right now. The presenter decides the new
        // state, and this method changes no view itself.
        presenter.dispatchPrepayment(findCachedView<LinearLayout>(R.id.basket_deposit_details).isVisible)
    }

    /**
     * Each row is hidden or shown together with its lower border, so no divider is left without
     * its row.
     */
    override fun hideDeposits() {
        findCachedView<LinearLayout>(R.id.basket_deposit_row).isVisible = false
        findCachedView<View>(R.id.view_deposit_lower_border).isVisible = false
    }

    override fun showDepositRow() {
        findCachedView<LinearLayout>(R.id.basket_deposit_row).isVisible = true
        findCachedView<View>(R.id.view_deposit_lower_border).isVisible = true
    }

    override fun hideNoPastDeliveryMessage() {
        findCachedView<LinearLayout>(R.id.ll_free_delivery_section).isVisible = false
        findCachedView<View>(R.id.view_free_delivery_section_separator).isVisible = false
    }

    override fun showNoPastDeliveryMessage() {
        findCachedView<LinearLayout>(R.id.ll_free_delivery_section).isVisible = true
        findCachedView<View>(R.id.view_free_delivery_section_separator).isVisible = true
    }

    override fun hideVoucher() {
        findCachedView<LinearLayout>(R.id.basket_voucher_discount_row).isVisible = false
        findCachedView<View>(R.id.view_voucher_lower_border).isVisible = false
    }

    override fun showSavingsRow() {
        findCachedView<SumUpItemView>(R.id.view_discount).isVisible = true
        findCachedView<View>(R.id.view_discount_lower_border).isVisible = true
    }

    override fun hideSavings() {
        findCachedView<SumUpItemView>(R.id.view_discount).isVisible = false
        findCachedView<View>(R.id.view_discount_lower_border).isVisible = false
    }

    override fun showVoucher() {
        findCachedView<LinearLayout>(R.id.basket_voucher_discount_row).isVisible = true
        findCachedView<View>(R.id.view_voucher_lower_border).isVisible = true
    }

    /**
     * Only replaces the title text. The separate total label is shown by showHeaderBottom and
     * hidden by hideTotalTitle.
     */
    override fun showHeaderTop() {
        findCachedView<TextView>(R.id.txt_total_title).text =
            resources.getString(R.string.Checkout_MinimalCheckout_TotalSection_TotalTitle_COPY)
    }

    override fun showHeaderBottom() {
        findCachedView<TextView>(R.id.txt_total_label).isVisible = true
    }

    fun hideTotalTitle() {
        findCachedView<TextView>(R.id.txt_total_label).isVisible = false
    }

    /**
     * The cancelled and payment-method messages set only the subline text. Its visibility is set
     * separately by showPaymentStatus and hideTotalSubLine.
     */
    override fun showCancelled() {
        val childTitle = resources.getString(R.string.DeliveryOverview_DeliveryList_DeliveryCell_CancelledTitle_COPY)
        setTotalSubLine(childTitle)
    }

    override fun showPaymentStatus() {
        findCachedView<TextView>(R.id.basket_total_subline).isVisible = true
    }

    override fun showPreviousTotal() {
        findCachedView<PriceView>(R.id.basket_previous_total).isVisible = true
    }

    override fun showDepositsBreakdown() {
        findCachedView<ImageView>(R.id.img_deposit_chevron).isVisible = true
    }

    fun hideTotalSubLine() {
        findCachedView<TextView>(R.id.basket_total_subline).isVisible = false
    }

    override fun hidePreviousTotal() {
        findCachedView<PriceView>(R.id.basket_previous_total).isVisible = false
    }

    /**
     * Hides the deposit chevron, the reverse of showDepositsBreakdown.
     */
    override fun updateDepositsLayout() {
        findCachedView<ImageView>(R.id.img_deposit_chevron).isVisible = false
    }

    override fun showIdeal() {
        val childId = resources.getString(R.string.Generic_TotalsSection_TotalsSection_IdealSubtitle_COPY)
        setTotalSubLine(childId)
    }

    override fun showDirectDebit() {
        val childId = resources.getString(R.string.Generic_TotalsSection_TotalsSection_DirectDebitSubtitle_COPY)
        setTotalSubLine(childId)
    }

    override fun showSofort() {
        val childId = resources.getString(R.string.Generic_TotalsSection_TotalsSection_IdealSubtitle_COPY)
        setTotalSubLine(childId)
    }

    /**
     * True collapses the details, points the chevron at 90 degrees and shows the deposit price.
     * False opens the details, turns the chevron to 270 and makes the price INVISIBLE, which
     * unlike GONE keeps its space in the row.
     */
    override fun setPrepayment(isExpanded: Boolean) {
        if (isExpanded) {
            findCachedView<LinearLayout>(R.id.basket_deposit_details).isVisible = false
            findCachedView<ImageView>(R.id.img_deposit_chevron).rotation = 90F
            findCachedView<PriceView>(R.id.basket_deposit_price).isVisible = true
        } else {
            findCachedView<LinearLayout>(R.id.basket_deposit_details).isVisible = true
            findCachedView<ImageView>(R.id.img_deposit_chevron).rotation = 270F
            findCachedView<PriceView>(R.id.basket_deposit_price).visibility = View.INVISIBLE
        }
    }

    override fun showVatNotice() {
        findCachedView<TextView>(R.id.txt_vat_notice).isVisible = true
    }

    override fun hideVatNotice() {
        findCachedView<TextView>(R.id.txt_vat_notice).isVisible = false
    }

    private fun setTotalSubLine(message: String) {
        findCachedView<TextView>(R.id.basket_total_subline).text = message
    }

    /**
     * The screen type reaches the presenter before the prices.
     */
    fun bind(prepayment: Boolean, item: OrderPricesWrapper, screenViewId: ScreenType) {
        presenter.setOrder(screenViewId)
        presenter.setItem(prepayment, item)
    }

    override fun setPreviousTotalValue(value: Int) {
        findCachedView<PriceView>(R.id.basket_previous_total).setPrice(value)
    }

    override fun setDeposit(cents: Int) {
        findCachedView<PriceView>(R.id.basket_deposit_price).setPrice(cents)
    }

    override fun setSavings(value: Int) {
        // Goes through SumUpItemView's value setter, which passes the amount to its PriceView.
        findCachedView<SumUpItemView>(R.id.view_discount).value = value
    }

    override fun setVoucherDiscount(value: Int) {
        findCachedView<PriceView>(R.id.basket_voucher_discount).setPrice(value)
    }

    override fun setTotalPrice(value: Int) {
        findCachedView<PriceView>(R.id.basket_total_price).setPrice(value)
    }

    override fun setDeposits(deposits: List<Pair<Deposit.Type, Int>>) {
        findCachedView<TextView>(R.id.txt_deposit_subtitle).setTypeface(null, Typeface.ITALIC)
        // The flag picks the subtitle text. When the flag is on, the recycle icon is also hidden.
        if (featureProvider.isFeatureEnabled("NO_BAGS_BACK_DEPOSIT_COMMS")) {
            findCachedView<TextView>(R.id.txt_deposit_subtitle).setText(R.string.Generic_TotalsSection_DepositSection_NoBagsSubtitle_COPY)
            findCachedView<ImageView>(R.id.img_recycle).visibility = View.GONE
        } else {
            findCachedView<TextView>(R.id.txt_deposit_subtitle).setText(R.string.Generic_TotalsSection_DepositSection_BasketRecycleSubtitle_COPY)
        }
        // Setting the listener again replaces the earlier one, so repeated calls don't stack
        // toggles.
        findCachedView<LinearLayout>(R.id.basket_deposit_row).setOnClickListener { toggleDeposits(it) }
        // Cleared before refilling, so each call shows exactly the given list with one DepositRow
        // per pair. An empty list leaves the container empty.
        findCachedView<LinearLayout>(R.id.basket_deposit_container).removeAllViews()
        deposits.forEach {
            val depositRow = DepositRow(context)
            depositRow.setData(it)
            findCachedView<LinearLayout>(R.id.basket_deposit_container).addView(depositRow)
        }
    }
}
