/*
 * Fills a PaymentSummaryView with the price breakdown of one order. setItem stores the prices and
 * the status switch and calls render. render sets the total and then, in order, the savings row,
 * deposits, header, VAT notice, voucher, previous total and, if enabled, the payment status. The
 * setShow setters only store flags that render reads, so they take effect on the next setItem or
 * render call.
 */
package checkout.summary

import account.AccountManager
import app.descriptor.ScreenType
import app.features.FeatureFlags
import app.presenter.WeakViewPresenter
import com.raltarel.android.model.Deposit
import com.raltarel.android.model.Status
import com.raltarel.android.model.order.OrderPricesWrapper
import com.raltarel.android.modules.payments.models.PaymentType
import kotlin.Pair

/**
 * Presenter for payment summary mapped from order model
 */

class PaymentSummaryPresenter(
    private val featureProvider: FeatureFlags,
    private val accountControl: AccountManager) : WeakViewPresenter<PaymentSummaryView>() {

    private var order: ScreenType? = null
    private var prices: OrderPricesWrapper? = null

    // Visibility logic
    private var showStatus = false
    private var showDeposits = true
    private var showSavings = true
    private var showPreviousTotal = false
    private var showVoucher = false

    @Suppress("ReturnCount")
    fun render() {
        prices?.let {
            view?.setTotalPrice(it.total)

            // Transaction breakdown
            dispatchSavingsRow(it)
            dispatchDeposits(it)
            dispatchHeader()
            dispatchVatNotice()
            dispatchVoucher(it)
            dispatchPreviousTotal(it)

            // Payment status
            if (showStatus && it.status != null && it.paymentType != null) {
                // Status is shown only when setItem enabled it and both status and paymentType are
                // non-null.
                dispatchStatus(it.status, it.paymentType)
            }
        }

        // Runs outside the prices block, so the past-delivery message is updated even when no
        // prices are set.
        if (accountControl.hasNoPastDeliveries()) {
            view?.showNoPastDeliveryMessage()
        } else {
            view?.hideNoPastDeliveryMessage()
        }
    }

    /**
     * Stores the status switch and prices, then redraws immediately.
     */
    fun setItem(showStatus: Boolean, prices: OrderPricesWrapper) {
        this.showStatus = showStatus
        this.prices = prices
        render()
    }

    fun setOrder(order: ScreenType) {
        this.order = order
    }

    fun setShowDeposits(showDeposits: Boolean) {
        this.showDeposits = showDeposits
    }

    fun setShowPreviousTotal(showPreviousTotal: Boolean) {
        this.showPreviousTotal = showPreviousTotal
    }

    fun setShowSavings(showSavings: Boolean) {
        this.showSavings = showSavings
    }

    fun setShowVoucher(showVoucher: Boolean) {
        this.showVoucher = showVoucher
    }

    /**
     * Forwards the flag straight to the view; render does not call it.
     */
    fun dispatchPrepayment(isPrepayment: Boolean) {
        view?.setPrepayment(isPrepayment)
    }

    /**
     * A positive total shows the deposit row, while zero or less hides deposits. The layout is
     * updated in both cases.
     */
    private fun dispatchDeposit(deposit: Int) {
        if (deposit > 0) {
            view?.setDeposit(deposit)
            view?.showDepositRow()
        } else {
            view?.hideDeposits()
        }
        view?.updateDepositsLayout()
    }

    private fun dispatchDeposits(wrapper: OrderPricesWrapper) {

        // When deposits are switched off they are hidden and no totals are computed.
        if (!showDeposits) {
            view?.hideDeposits()
            return
        }

        // A null breakdown returns without touching the deposit views.
        val depositBreakdown = wrapper.depositBreakdown ?: return
        var totalDeposit = 0

        val bagDeposit: Pair<Deposit.Type, Int>?
        val defaultDeposit: Pair<Deposit.Type, Int>?
        val unsupportedDeposit: Pair<Deposit.Type, Int>?


        depositBreakdown.forEach { totalDeposit += it.value * it.count }


        when {
            // An empty breakdown gives a total of 0, so dispatchDeposit hides the deposits.
            depositBreakdown.isEmpty() -> {
                dispatchDeposit(totalDeposit)
            }
            else -> {
                // Non-empty breakdowns show the overall total and then up to three grouped lines,
                // in the order BAG, DEFAULT, then every other type under UNSUPPORTED. Example: BAG
                // 10×2 and DEFAULT 25×4 give total 120 and the list (BAG,20),(DEFAULT,100). The
                // other group sums to 0 and is left out.
                view?.setDeposit(totalDeposit)
                view?.showDepositRow()
                view?.showDepositsBreakdown()
                bagDeposit = sumDepositsOfType(Deposit.Type.BAG, depositBreakdown)
                defaultDeposit = sumDepositsOfType(Deposit.Type.DEFAULT, depositBreakdown)
                unsupportedDeposit = sumOtherDeposits(depositBreakdown)

                val depositsArray = arrayListOf<Pair<Deposit.Type, Int>>()
                bagDeposit?.let { depositsArray.add(it) }
                defaultDeposit?.let { depositsArray.add(it) }
                unsupportedDeposit?.let { depositsArray.add(it) }

                // If every group sums to 0, the per-type list is not sent.
                if (depositsArray.isNotEmpty()) view?.setDeposits(depositsArray)
            }
        }
    }

    /**
     * Adds value times count over entries of one type. It returns null when that sum is 0, whether
     * nothing matched or all matching entries were zero.
     */
    fun sumDepositsOfType(type: Deposit.Type, depositBreakdown: List<Deposit>): Pair<Deposit.Type, Int>? {
        val filteredDeposits = arrayListOf<Deposit>()
        depositBreakdown.forEach { if (it.type == type) filteredDeposits.add(it) }
        var totalValue = 0
        filteredDeposits.forEach { deposit -> totalValue += deposit.value * deposit.count }
        return if (totalValue == 0) null else Pair(type, totalValue)
    }

    /**
     * Does the same summation over every type other than BAG and DEFAULT, and reports it under
     * UNSUPPORTED whatever the entries' own types were.
     */
    fun sumOtherDeposits(depositBreakdown: List<Deposit>): Pair<Deposit.Type, Int>? {
        val filteredDeposits = arrayListOf<Deposit>()
        depositBreakdown.forEach { if (it.type != Deposit.Type.BAG && it.type != Deposit.Type.DEFAULT) filteredDeposits.add(it) }
        var totalValue = 0
        filteredDeposits.forEach { deposit -> totalValue += deposit.value * deposit.count }
        return if (totalValue == 0) null else Pair(Deposit.Type.UNSUPPORTED, totalValue)
    }

    /**
     * Savings appear only when enabled and positive. They are sent negated, so 500 shows as -500.
     */
    private fun dispatchSavingsRow(wrapper: OrderPricesWrapper) {
        if (!showSavings) {
            view?.hideSavings()
            return
        }

        if (wrapper.totalSavings > 0) {
            view?.setSavings(-wrapper.totalSavings)
            view?.showSavingsRow()
        } else {
            view?.hideSavings()
        }
    }

    private fun dispatchHeader() {
        view?.showHeaderTop()
        view?.showHeaderBottom()
    }

    /**
     * Cancellation takes precedence over payment type. IDEAL, SOFORT and DIRECT_DEBIT each get a
     * method-specific call and any other type gets none. showPaymentStatus follows in every case.
     */
    private fun dispatchStatus(status: Status?, paymentType: PaymentType?) {
        when {
            status == Status.CANCELLED -> {
                view?.showCancelled()
            }
            paymentType == PaymentType.IDEAL -> {
                view?.showIdeal()
            }
            paymentType == PaymentType.SOFORT -> {
                view?.showSofort()
            }
            paymentType == PaymentType.DIRECT_DEBIT -> {
                view?.showDirectDebit()
            }
        }
        view?.showPaymentStatus()
    }

    /**
     * The previous total adds the voucher discount back: total 4500 with discount 500 shows 5000.
     * Any non-zero discount counts, negative included.
     */
    private fun dispatchPreviousTotal(wrapper: OrderPricesWrapper) {

        val voucherCodeValue = wrapper.voucherCodeDiscount

        if (showPreviousTotal && voucherCodeValue != 0) {
            view?.setPreviousTotalValue(wrapper.total + voucherCodeValue)
            view?.showPreviousTotal()
        } else {
            view?.hidePreviousTotal()
        }
    }

    /**
     * The feature flag is read on each render, so a change applies on the next render.
     */
    private fun dispatchVatNotice() {
        if (featureProvider.isFeatureEnabled("DISPLAY_VAT_NOTICE")) {
            view?.showVatNotice()
        } else {
            view?.hideVatNotice()
        }
    }

    /**
     * Uses the same voucherCodeDiscount as the previous total, but is gated by its own showVoucher
     * flag, which starts false.
     */
    private fun dispatchVoucher(wrapper: OrderPricesWrapper) {

        val voucherCodeValue = wrapper.voucherCodeDiscount

        if (showVoucher && voucherCodeValue != 0) {
            view?.setVoucherDiscount(voucherCodeValue)
            view?.showVoucher()
        } else {
            view?.hideVoucher()
        }
    }
}
