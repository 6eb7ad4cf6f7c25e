/*
 * Declares the callbacks that OrderSummaryPresenter drives: amount setters and show methods for
 * each receipt row. Every amount is passed as an Int.
 */
package checkout.summary

import com.raltarel.android.model.Deposit
import com.raltarel.android.model.ReturnedContainer
import com.raltarel.android.modules.payments.models.PaymentType

/**
 * Interface for the view to listen to order summary presenter
 */

interface OrderSummaryView {

    fun setAmount(amount: Int)

    /**
     * Called with the savings total already negated, for example -500.
     */
    fun setSavings(savings: Int)

    fun showPaymentBreakdown(total: Int, paymentType: PaymentType?, amountToPay: Int, depositBreakdown: List<Deposit>)

    fun showDirectDebit(iban: String, bank: String)

    fun showRefundDue()

    fun showSavingsBreakdown(total: Int, amountToPay: Int, depositBreakdown: List<Deposit>)

    fun showTipDue()

    fun showPaymentDefault()

    fun showRefundNoTip()

    fun showIban(iban: String, bank: String)

    /**
     * prepaidNoTip is true only for a prepayment order with a tip of exactly 0.
     */
    fun showMissingProducts(missingProducts: Int, prepaidNoTip: Boolean)

    fun showReturnedContainers(returnedContainersValue: Int, returnedContainers: List<ReturnedContainer>, prepaidNoTip: Boolean)

    fun showTip(tip: Int)

    fun showPaymentType(amount: Int, paymentType: PaymentType?)
}
