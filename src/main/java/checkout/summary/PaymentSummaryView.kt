package checkout.summary

import com.raltarel.android.model.Deposit

/**
 * The totals section that PaymentSummaryPresenter fills. Amounts are in cents.
 */
interface PaymentSummaryView {

    fun setTotalPrice(value: Int)

    fun showNoPastDeliveryMessage()

    fun hideNoPastDeliveryMessage()

    /**
     * True collapses the deposit details.
     */
    fun setPrepayment(isExpanded: Boolean)

    fun setDeposit(cents: Int)

    /**
     * Deposit totals per type, in display order.
     */
    fun setDeposits(deposits: List<Pair<Deposit.Type, Int>>)

    fun showDepositRow()

    fun showDepositsBreakdown()

    fun hideDeposits()

    fun updateDepositsLayout()

    fun setSavings(value: Int)

    fun showSavingsRow()

    fun hideSavings()

    fun showHeaderTop()

    fun showHeaderBottom()

    fun showCancelled()

    fun showIdeal()

    fun showSofort()

    fun showDirectDebit()

    fun showPaymentStatus()

    fun setPreviousTotalValue(value: Int)

    fun showPreviousTotal()

    fun hidePreviousTotal()

    fun showVatNotice()

    fun hideVatNotice()

    fun setVoucherDiscount(value: Int)

    fun showVoucher()

    fun hideVoucher()
}
