/*
 * A LinearLayout that draws an order receipt: a subtotal or total row with nested grocery and
 * deposit lines, discount, tip, a grand total, a bank account row, undelivered items and returned
 * deposits. It passes itself to OrderSummaryPresenter through setView, and its overridden
 * OrderSummaryView methods each fill one child row and make it visible. bindOrder hands the screen
 * type and the prices to the presenter. The presenter is attached and asked to render when the
 * window becomes visible, and it is detached when the window is hidden. Child rows are looked up
 * by id through findCachedView, which keeps each view it finds.
 */
package com.raltarel.android.ui.widget.total

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import checkout.summary.OrderSummaryPresenter
import checkout.summary.OrderSummaryView
import checkout.summary.Refreshable
import checkout.summary.SumUpViewData
import app.delivery.AppUtils
import app.descriptor.ScreenType
import com.raltarel.android.R
import com.raltarel.android.model.Deposit
import com.raltarel.android.model.ReturnedContainer
import com.raltarel.android.model.order.OrderPricesWrapper
import com.raltarel.android.modules.payments.models.PaymentType
import androidx.core.content.ContextCompat
import extensions.inflateView

class ReceiptSectionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) :
    LinearLayout(context, attrs, defStyle), OrderSummaryView, Refreshable {
    /**
     * Owned by this view; init sets its display flags from XML, and bindOrder gives it the order
     * data.
     */
    private val presenter = OrderSummaryPresenter()
    /**
     * Only refresh calls this; ReturnedContainerView reports customer service taps to this view,
     * which passes them on here.
     */
    var onCsClickListener: Refreshable? = null
    /**
     * Only views that were found are stored, so an id missing from the layout is searched for
     * again on every call.
     */
    private var viewCache = mutableMapOf<Int, View>()

    /**
     * The first line always uses groceriesAmount, and both callers pass their savings argument
     * here. One line per deposit type follows. For example, DEFAULT deposits of value 25 with
     * count 4 and value 15 with count 2, plus one BAG of 10, give groceries, then bottle 130, then
     * bag 10.
     */
    private fun buildSumUpItems(groceriesAmount: Int, deposits: List<Deposit>): MutableList<SumUpViewData> =
        mutableListOf(
            SumUpViewData(
                title = context.getString(R.string.DeliveryOverview_DeliveryDetail_TotalSection_GroceriesSubtitle_COPY),
                subtitle = null,
                price = groceriesAmount,
                subs = null,
            ),
        ).also {
            // groupBy keeps types in the order they first appear, so the deposit lines follow the
            // order of the input list.
            val groupedDeposits = deposits.groupBy { it.type }
            val depositItems: List<SumUpViewData> = groupedDeposits
                .map { depositGroup ->
                    // the text representation is different for those deposit types.
                    val titleResId: Int = when (depositGroup.key) {
                        Deposit.Type.DEFAULT -> R.string.DeliveryOverview_DeliveryDetail_TotalSection_DepositBottleSubtitle_COPY
                        Deposit.Type.BAG -> R.string.DeliveryOverview_DeliveryDetail_TotalSection_DepositBagSubtitle_COPY
                        else -> R.string.Generic_TotalsSection_DepositSection_OtherTitle_COPY
                    }
                    // A group's price is the sum of value times count over every deposit of that
                    // type.
                    SumUpViewData(
                        title = context.getString(titleResId),
                        subtitle = null,
                        price = depositGroup.value.sumOf { it.value * it.count },
                        subs = null,
                    )
                }
            // Deposit lines are added after the groceries line, so groceries always comes first.
            it.addAll(depositItems)
        }

    /**
     * showDirectDebit uses the same three steps and differs only in the subtitle string resource.
     */
    override fun showIban(redactedIBAN: String, bankName: String) {
        // The `!!` throws if the inflated layout has no row with this id.
        findCachedView(R.id.vg_bank_account)!!.visibility = View.VISIBLE
        (findCachedView(R.id.txt_bank_account) as TextView).text = context
            .getString(R.string.DeliveryOverview_DeliveryDetail_TransactionInfoSection_OnBankAccountSubtitle_COPY, redactedIBAN)
        (findCachedView(R.id.img_bank_logo) as ImageView).setImageResource(AppUtils.getLogoResId(bankName, context))
    }

    override fun showDirectDebit(redactedIBAN: String, bankName: String) {
        findCachedView(R.id.vg_bank_account)!!.visibility = View.VISIBLE
        (findCachedView(R.id.txt_bank_account) as TextView).text = context
            .getString(R.string.DeliveryOverview_DeliveryDetail_TransactionInfoSection_BankAccountSubtitle_COPY, redactedIBAN)
        (findCachedView(R.id.img_bank_logo) as ImageView).setImageResource(AppUtils.getLogoResId(bankName, context))
    }

    /**
     * Hides only the bank row; its text and logo keep whatever was set before.
     */
    override fun showPaymentDefault() {
        findCachedView(R.id.vg_bank_account)!!.visibility = View.GONE
    }

    /**
     * The subtotal row shows amount at the top level, with the nested lines from buildSumUpItems
     * underneath.
     */
    override fun showSavingsBreakdown(amount: Int, savings: Int, depositList: List<Deposit>) {
        val subTotal = SumUpViewData(
            title = context.getString(R.string.DeliveryOverview_DeliveryDetail_TotalSection_SubtotalTitle_COPY),
            subtitle = null,
            price = amount,
            subs = buildSumUpItems(savings, depositList),
        )
        (findCachedView(R.id.view_subtotal) as SumUpItemView).setSumUp(subTotal)
        findCachedView(R.id.view_subtotal)!!.visibility = View.VISIBLE
    }

    /**
     * Same row as showPaymentType, but with nested lines. Whichever of the two runs last sets what
     * the total row shows.
     */
    override fun showPaymentBreakdown(amount: Int, paymentType: PaymentType?, savings: Int, depositList: List<Deposit>) {
        val total = SumUpViewData(
            title = context.getString(R.string.DeliveryOverview_DeliveryDetail_TotalSection_TotalTitle_COPY),
            subtitle = paymentSubtitle(paymentType),
            price = amount,
            subs = buildSumUpItems(savings, depositList),
        )
        (findCachedView(R.id.view_total) as SumUpItemView).setSumUp(total)
        findCachedView(R.id.view_total)!!.visibility = View.VISIBLE
    }

    /**
     * Sets the value and the label on the tip row and shows the border that separates it.
     */
    override fun showTip(tip: Int) {
        (findCachedView(R.id.view_runner_tip) as SumUpItemView).visibility = View.VISIBLE
        (findCachedView(R.id.view_runner_tip) as SumUpItemView).value = tip
        (findCachedView(R.id.view_runner_tip) as SumUpItemView).text =
            context.getString(R.string.DeliveryOverview_DeliveryDetail_TotalSection_TippingTitle_COPY)
        findCachedView(R.id.view_tip_border)!!.visibility = View.VISIBLE
    }

    /**
     * Fills the discount row with the savings value and no nested lines.
     */
    override fun setSavings(savings: Int) {
        val gt = SumUpViewData(
            title = context.getString(R.string.DeliveryOverview_DeliveryDetail_TotalSection_DiscountTitle_COPY),
            subtitle = null,
            price = savings,
            subs = null,
        )
        (findCachedView(R.id.view_discount) as SumUpItemView).setSumUp(gt)
        findCachedView(R.id.view_discount)!!.visibility = View.VISIBLE
    }

    /**
     * Only the number changes. The label and colour of the same row come from showRefundDue,
     * showRefundNoTip or showTipDue.
     */
    override fun setAmount(amount: Int) {
        (findCachedView(R.id.view_grand_total) as SumUpItemView).value = amount
    }

    /**
     * The three relabelling methods differ only in the label string and in the colour: grey for
     * this one and showTipDue, green for showRefundNoTip.
     */
    override fun showRefundDue() {
        (findCachedView(R.id.view_grand_total) as SumUpItemView)
            .apply {
                text = this@ReceiptSectionView.context.getString(R.string.DeliveryOverview_DeliveryDetail_TransactionInfoSection_DirectDebitTitle_COPY)
                color = ContextCompat.getColor(this@ReceiptSectionView.context, R.color.grey_5)
            }
    }

    override fun showRefundNoTip() {
        (findCachedView(R.id.view_grand_total) as SumUpItemView)
            .apply {
                text = this@ReceiptSectionView.context.getString(R.string.DeliveryOverview_DeliveryDetail_TransactionInfoSection_RefundTitle_COPY)
                color = ContextCompat.getColor(this@ReceiptSectionView.context, R.color.green_1)
            }
    }

    override fun showPaymentType(amount: Int, paymentType: PaymentType?) {
        val total = SumUpViewData(
            title = context.getString(R.string.DeliveryOverview_DeliveryDetail_TotalSection_TotalTitle_COPY),
            subtitle = paymentSubtitle(paymentType),
            price = amount,
            subs = null,
        )
        (findCachedView(R.id.view_total) as SumUpItemView).setSumUp(total)
        findCachedView(R.id.view_total)!!.visibility = View.VISIBLE
    }

    override fun showTipDue() {
        (findCachedView(R.id.view_grand_total) as SumUpItemView)
            .apply {
                text = this@ReceiptSectionView.context.getString(R.string.DeliveryOverview_DeliveryDetail_TransactionInfoSection_GrandTotalTitle_COPY)
                color = ContextCompat.getColor(this@ReceiptSectionView.context, R.color.grey_5)
            }
    }

    override fun showMissingProducts(depositAmount: Int, isInfoPrice: Boolean) {
        // An info price keeps its sign; any other amount is shown negated. For example, 300
        // becomes -300.
        val valuee = if (isInfoPrice) depositAmount else -depositAmount
        val undeliv = SumUpViewData(
            title = context.getString(R.string.DeliveryOverview_DeliveryDetail_ReturnedSection_UndeliveredTitle_COPY),
            subtitle = null,
            price = valuee,
            subs = null,
        )
        (findCachedView(R.id.view_missing_articles) as SumUpItemView).setSumUp(undeliv)
        findCachedView(R.id.view_missing_articles)!!.visibility = View.VISIBLE
        // These two borders are shared with the returned-deposit row, and either method makes them
        // visible.
        findCachedView(R.id.view_return_upper_deposit_border)!!.visibility = View.VISIBLE
        findCachedView(R.id.view_return_lower_deposit_border)!!.visibility = View.VISIBLE
    }

    override fun showReturnedContainers(
        returnedDepositValue: Int,
        returnedContainers: List<ReturnedContainer>,
        direct: Boolean,
    ) {
        // Sign rule: when direct is false, every container price and the header value are negated.
        // For example, returnedDepositValue 500 is shown as -500. When direct is true, both keep
        // their sign.
        val container = returnedContainers.map { container ->
            SumUpViewData(
                title = container.localizedName,
                subtitle = null,
                price = if (!direct) -container.price else container.price,
                subs = null,
            )
        }
        // After the row is filled, this view becomes its click listener, so customer service taps
        // come back through refresh.
        val returnedDeposits = SumUpViewData(
            title = context.getString(R.string.DeliveryOverview_DeliveryDetail_ReturnedSection_DepositTitle_COPY),
            subtitle = null,
            price = if (direct) returnedDepositValue else -returnedDepositValue,
            subs = container,
        )
        (
            findCachedView(R.id.view_return_deposit)
                as ReturnedContainerView
            )
            .setSumUp(returnedDeposits)
        (findCachedView(R.id.view_return_deposit) as ReturnedContainerView).onCsClickListener = this
        findCachedView(R.id.view_return_deposit)!!.visibility = View.VISIBLE
        findCachedView(R.id.view_return_upper_deposit_border)!!.visibility = View.VISIBLE
        findCachedView(R.id.view_return_lower_deposit_border)!!.visibility = View.VISIBLE
    }

    /**
     * Only IDEAL and SOFORT get a subtitle. Any other type, or null, leaves the total row without
     * one.
     */
    private fun paymentSubtitle(paymentType: PaymentType?): String? =
        when (paymentType) {
            PaymentType.IDEAL -> context.getString(R.string.DeliveryOverview_DeliveryDetail_TotalSection_IdealSubtitle_COPY)
            PaymentType.SOFORT -> context.getString(R.string.DeliveryOverview_DeliveryDetail_TotalSection_SofortSubtitle_COPY)
            else -> null
        }

    /**
     * The layout must be inflated before any lookup, because findCachedView searches this view's
     * own children. From init, defStyleRes is always null, so 0 is passed. If the attributes are
     * missing, amounts and voucher default to true and deposit and VAT default to false.
     */
    private fun initAttributes(attrs: AttributeSet?, defStyle: Int?, defStyleRes: Int?) {
        inflateView(R.layout.view_receipt_section, true)
        if (attrs != null) {
            val ta = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.ReceiptSectionView,
                defStyle ?: 0,
                defStyleRes ?: 0,
            )
            try {
                // These indices refer to positions in R.styleable.ReceiptSectionView and are
                // not read in index order. Reordering that array would swap the flags.
                presenter.setShowAmounts(ta.getBoolean(0, true))
                presenter.setShowDeposit(ta.getBoolean(3, false))
                presenter.setShowVat(ta.getBoolean(1, false))
                presenter.setShowVoucher(ta.getBoolean(2, true))
            } finally {
                // Recycling in finally releases the TypedArray even when a presenter setter
                // throws.
                ta.recycle()
            }
        }
        // The layout editor preview skips attaching the presenter.
        if (!isInEditMode) {
            presenter.setView(this)
        }
    }

    /**
     * Returns null when no child has the id. Callers cast the result or apply `!!` straight away.
     */
    fun findCachedView(parent: Int): View? {
        var view = viewCache[parent]
        if (view == null) {
            view = findViewById<View>(parent)
            if (view != null) {
                viewCache[parent] = view
            }
        }
        return view
    }

    /**
     * A hidden or gone window detaches the presenter, and becoming visible attaches it again and
     * renders. The presenter is therefore attached both here and in init.
     */
    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (visibility == View.VISIBLE) {
            presenter.setView(this)
            presenter.render()
        } else {
            presenter.detach()
        }
    }

    /**
     * This block sits after the presenter and viewCache declarations, so both are already set when
     * initAttributes uses them.
     */
    init {
        initAttributes(attrs, defStyle, null)
    }

    /**
     * The screen type is passed to the presenter before the item.
     */
    fun bindOrder(
        showAmounts: Boolean,
        item: OrderPricesWrapper,
        screenViewId: ScreenType,
    ) {
        presenter.setOrder(screenViewId)
        presenter.setItem(showAmounts, item)
    }

    override fun refresh() {
        onCsClickListener?.refresh()
    }
}
