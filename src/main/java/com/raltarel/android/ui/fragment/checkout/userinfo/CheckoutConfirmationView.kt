package com.raltarel.android.ui.fragment.checkout.userinfo

import com.raltarel.android.model.checkout.Bank
import com.raltarel.android.model.checkout.BankAccount
import com.raltarel.android.model.checkout.PaymentOption
import com.raltarel.android.model.order.OrderPricesWrapper
import com.raltarel.android.model.slot.DeliverySlot
import com.raltarel.android.modules.payments.models.CheckoutConfirmation

/** The checkout confirmation screen as its presenter sees it. */
interface CheckoutConfirmationView {
    fun showProgress()
    fun hideProgress()
    fun showCouponPlaceholder()
    fun showCouponCode(code: String)
    fun setPhoneNumber(phone: String)
    fun setName(firstName: String, lastName: String)
    fun showOrderPrices(orderPricesWrapper: OrderPricesWrapper)
    fun showDeliverySlot(deliverySlot: DeliverySlot, fendEnabled: Boolean)
    fun showPaymentDetails(bank: String?, bankCode: Int, bankAccount: String?)
    fun openRegisterDetails()
    fun openVoucherCode()
    fun hideNameInfo()
    fun hidePhoneNumberInfo()
    fun showBank(bank: Bank?)
    fun showBankAccount(formattedBankAccount: String, bankId: String?)
    fun showSofortPaymentMethod()
    fun showDirectDebitTitle()
    fun showErrorDialog(message: String)
    fun showCartUserIncompleteError()
    fun showCartStaleDialog()
    fun showIncompletePaymentDialog(pendingDialogMessage: String)
    fun setBankLoading(fendEnabled: Boolean)
    fun setNameLoading(fendEnabled: Boolean)
    fun setPhoneNumberLoading(fendEnabled: Boolean)
    fun resetPhoneNumber()
    fun resetName()
    fun resetInfoRows()
    fun showPostPaymentTerms()
    fun showPrePaymentTerms()
    fun hidePaymentMethodLogo()
    fun showPaymentMethodLogo(logo: Int)
    fun showOrderFailedDialog()
    fun openCheckoutPayment(orderId: String)
    fun openCheckoutFinished(checkoutConfirmation: CheckoutConfirmation)
    fun openBankSelection(availableBanks: List<Bank>)
    fun openDirectDebitSettings(bank: Bank, bankAccount: BankAccount)
    fun wiggleBackButton()
    fun finishHostActivity()
    fun openPhoneEdit()
    fun openPaymentMethodSelection(paymentOptions: List<PaymentOption>)
    fun openTermsAndConditions()
    fun showLoadError()
}
