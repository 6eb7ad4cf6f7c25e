package com.raltarel.android.ui.fragment.checkout.settings

import com.raltarel.android.model.checkout.Bank
import com.raltarel.android.model.checkout.BankAccount
import com.raltarel.android.model.checkout.PaymentOption

/** What [CheckoutSettingsPresenter] shows on, and opens from, the checkout settings screen. */
interface CheckoutSettingsView {
    fun showProgress()
    fun hideProgress()
    fun showErrorMessage(messageResId: Int)
    fun setAddress(address: String)
    fun setCouponCode(couponCode: String)
    fun showCouponPlaceholder()
    fun showSofortPlaceholder()
    fun setBankAccount(formattedBankAccount: String, maskedAccountNumber: String?)
    fun setBank(bank: Bank?)
    fun openVoucherCode()
    fun openPaymentOptions(paymentOptions: List<PaymentOption>)
    fun openBankSelection(availableBanks: List<Bank>)
    fun openDirectDebitSettings(bank: Bank, bankAccount: BankAccount)
}
