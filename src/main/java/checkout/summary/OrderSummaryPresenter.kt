/*
 * Turns one OrderPricesWrapper into receipt rows on an OrderSummaryView. setItem stores the prices
 * and calls render, which works in a fixed sequence: an invoice line (a savings breakdown or a
 * plain payment breakdown), missing-product and returned-container rows, an amount row labelled as
 * refund, tip or paid in full, a payment-method row, and finally a tip row. Each dispatch helper
 * forwards computed values to the view through a safe call, so nothing is shown while view is
 * null. render does nothing until prices has been set.
 */
package checkout.summary

import app.descriptor.ScreenType
import app.presenter.WeakViewPresenter
import com.raltarel.android.model.Deposit
import com.raltarel.android.model.ReturnedContainer
import com.raltarel.android.model.order.OrderPricesWrapper
import com.raltarel.android.modules.payments.models.PaymentType

/**
 * Presenter for receipt line items mapped from order model
 */

class OrderSummaryPresenter() : WeakViewPresenter<OrderSummaryView>() {

    private var order: ScreenType? = null
    private var prices: OrderPricesWrapper? = null

    // Visibility logic
    private var showDeposit = false
    private var showAmounts = true
    private var showVat = false
    private var showVoucher = true
    private var prepaid = false

    @Suppress("ReturnCount")
    fun render() {
        prices?.let {
            val total = it.total

            // Deposits are summed as value times count across the breakdown, and a null breakdown
            // counts as 0. Example: entries 25×4 and 10×2 give depositTotal 120.
            val depositTotal = it.depositBreakdown?.let {
                var deposits = 0
                it.forEach { deposit -> deposits += deposit.value * deposit.count }
                deposits
            } ?: 0

            // Invoice line

            when {
                // With savings, the breakdown is shown against the pre-savings amount: total 5000,
                // savings 500 and deposits 120 give total 5500 and amountToPay 5380, then savings
                // -500 and a payment-type line for 5000. Without savings, amountToPay is total
                // minus deposits.
                it.totalSavings > 0 -> {
                    dispatchSavingsBreakdown(total + it.totalSavings, total + it.totalSavings - depositTotal, it.depositBreakdown ?: emptyList())
                    dispatchSavings(it.totalSavings)
                    dispatchPaymentType(it.total, it.paymentType)
                }

                else -> {
                    dispatchPaymentBreakdown(it.total, it.paymentType, total - depositTotal, it.depositBreakdown ?: emptyList())
                }
            }

            // Refund row
            val prepaidNoTip: Boolean = it.paymentType?.isPrePayment == true && (it.tip == 0)

            // Both rows get prepaidNoTip, which is true only for a prepayment type with a tip of
            // exactly 0. missingProducts is used as an amount, and 0 skips its row.
            if (it.missingProducts > 0) {
                dispatchMissingProducts(prepaidNoTip, it.missingProducts)
            }
            it.returnedContainers?.let { dispatchReturnedContainers(prepaidNoTip, it) }

            // receivedValue adds container prices to missingProducts: containers priced 30 and 20
            // plus missingProducts 150 give 200.
            val receivedValue = (it.returnedContainers?.sumOf { it.price } ?: 0) + it.missingProducts
            // With no tip and a known payment type, prepayment goes to dispatchTipOrRefund and
            // other types go to dispatchRefund. A positive tip or a null payment type falls to
            // dispatchPaidInFull, which adds the tip.
            if (it.tip <= 0 && it.paymentType != null) {
                if (it.paymentType?.isPrePayment == true) {
                    dispatchTipOrRefund(total, receivedValue)
                } else {
                    dispatchRefund(total, receivedValue)
                }
            } else {
                dispatchPaidInFull(total, receivedValue, it.tip)
            }

            // Left row: Payment type and IBAN
            val isPrePayment = it.transactionInfo?.paymentType?.isPrePayment == true

            // An IBAN row needs a prepayment in transactionInfo, something received back and no
            // tip, while direct debit needs only no tip. If redactedIBAN is null in either branch,
            // no payment row call is made. showPaymentDefault is reached only when neither
            // condition holds.
            if (isPrePayment && receivedValue > 0 && it.tip == 0) {
                it.transactionInfo?.redactedIBAN?.let { iban ->
                    dispatchIban(iban, it.transactionInfo?.bankId.orEmpty())
                }
            } else if (it.transactionInfo?.paymentType == PaymentType.DIRECT_DEBIT && it.tip == 0) {
                it.transactionInfo?.redactedIBAN?.let { iban ->
                    dispatchDirectDebit(iban, it.transactionInfo?.bankId.orEmpty())
                }
            } else {
                view?.showPaymentDefault()
            }

            // Tip row
            if (it.tip > 0) view?.showTip(it.tip)
        }
    }

    /**
     * Replaces the stored prices and redraws at once, whereas the other setters only store their
     * values.
     */
    fun setItem(prepaid: Boolean, prices: OrderPricesWrapper) {
        this.prepaid = prepaid
        this.prices = prices
        render()
    }

    fun setOrder(order: ScreenType) {
        this.order = order
    }

    fun setShowAmounts(showAmounts: Boolean) {
        this.showAmounts = showAmounts
    }

    fun setShowVat(showVat: Boolean) {
        this.showVat = showVat
    }

    fun setShowVoucher(showVoucher: Boolean) {
        this.showVoucher = showVoucher
    }

    fun setShowDeposit(showDeposit: Boolean) {
        this.showDeposit = showDeposit
    }

    private fun dispatchIban(iban: String, bank: String) {
        view?.showIban(iban, bank)
    }

    private fun dispatchDirectDebit(iban: String, bank: String) {
        view?.showDirectDebit(iban, bank)
    }

    /**
     * The view receives savings as a negative number, so 500 arrives as -500. Zero or negative
     * input sends nothing.
     */
    private fun dispatchSavings(orderSubValue: Int) {
        if (orderSubValue > 0) {
            view?.setSavings(-orderSubValue)
        }
    }

    private fun dispatchMissingProducts(prepaidNoTip: Boolean, missingProducts: Int) {
        view?.showMissingProducts(missingProducts, prepaidNoTip)
    }

    /**
     * Shows the total less what was received back: 5000 and 200 give 4800, labelled as a refund
     * due.
     */
    private fun dispatchRefund(total: Int, orderSubValue: Int) {
        view?.setAmount(total - orderSubValue)
        view?.showRefundDue()
    }

    /**
     * Adds the tip before subtracting: total 5000, tip 300 and received 200 give 5100, labelled as
     * tip due.
     */
    private fun dispatchPaidInFull(total: Int, orderSubValue: Int, tip: Int) {
        view?.setAmount((total + tip) - orderSubValue)
        view?.showTipDue()
    }

    /**
     * For prepayment without a tip: when nothing was received, the full total is shown as tip due.
     * Otherwise only the received amount is shown, as a refund.
     */
    private fun dispatchTipOrRefund(total: Int, orderSubValue: Int) {
        if (orderSubValue == 0) {
            view?.setAmount(total)
            view?.showTipDue()
        } else {
            view?.setAmount(orderSubValue)
            view?.showRefundNoTip()
        }
    }

    /**
     * The container row gets the summed price alongside the list itself, so the view does not have
     * to total it.
     */
    private fun dispatchReturnedContainers(prepaidNoTip: Boolean, returnedContainers: List<ReturnedContainer>) {
        view?.showReturnedContainers(returnedContainers.sumOf { it.price }, returnedContainers, prepaidNoTip)
    }

    private fun dispatchPaymentType(total: Int, paymentType: PaymentType?) {
        view?.showPaymentType(total, paymentType)
    }

    private fun dispatchSavingsBreakdown(total: Int, amountToPay: Int, depositBreakdown: List<Deposit>) {
        view?.showSavingsBreakdown(total, amountToPay, depositBreakdown)
    }

    private fun dispatchPaymentBreakdown(total: Int, paymentType: PaymentType?, amountToPay: Int, depositBreakdown: List<Deposit>) {
        view?.showPaymentBreakdown(total, paymentType, amountToPay, depositBreakdown)
    }
}
