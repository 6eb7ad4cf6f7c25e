package com.raltarel.android.ui.fragment.checkout.settings

import app.checkout3.CheckoutManager
import com.raltarel.android.R
import com.raltarel.android.model.Address
import com.raltarel.android.model.checkout.Bank
import com.raltarel.android.model.checkout.CheckoutInfo
import com.raltarel.android.model.checkout.PaymentType
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * Loads the current order's checkout info on each start and shows its address, coupon and payment
 * method; a click on the coupon or payment row opens the screen that changes it.
 */
class CheckoutSettingsPresenter(private val checkoutManager: CheckoutManager) {
    private var view: CheckoutSettingsView? = null
    private val disposables = CompositeDisposable()

    fun attachView(view: CheckoutSettingsView) {
        this.view = view
    }

    fun detachView() {
        disposables.clear()
        view = null
    }

    fun start() {
        view?.showProgress()
        disposables.add(checkoutManager.loadCheckoutInfo().subscribe({
            view?.hideProgress()
            show(it)
        }, {
            view?.hideProgress()
            view?.showErrorMessage(R.string.chk_settings_load_error)
        }))
    }

    private fun show(info: CheckoutInfo) {
        val view = view ?: return
        info.address?.let { view.setAddress(format(it)) }
        info.couponCode?.code?.let { view.setCouponCode(it) } ?: view.showCouponPlaceholder()
        val option = selectedOption(info) ?: return
        val account = option.bankAccount
        when {
            option.paymentType == PaymentType.SOFORT -> view.showSofortPlaceholder()
            account?.iban != null -> {
                val masked = "•••• " + account.iban.takeLast(4)
                view.setBankAccount("${bankName(account.bank)} $masked", masked)
            }
            else -> view.setBank(option.banks?.firstOrNull { it.selected })
        }
    }

    fun onCouponCodeClicked() {
        view?.openVoucherCode()
    }

    fun onPaymentInfoClicked() {
        val info = checkoutManager.checkoutInfo ?: return
        val options = info.paymentOptions.orEmpty()
        val option = selectedOption(info) ?: return
        val account = option.bankAccount
        when {
            options.size > 1 -> view?.openPaymentOptions(options)
            option.directDebitAgreed && account?.bank != null ->
                view?.openDirectDebitSettings(Bank(account.bank, bankName(account.bank), true), account)
            else -> view?.openBankSelection(option.banks.orEmpty().map { it.copy(name = bankName(it.bankId)) })
        }
    }

    private fun selectedOption(info: CheckoutInfo) =
        info.paymentOptions?.let { options -> options.firstOrNull { it.isSelected } ?: options.firstOrNull() }

    private fun bankName(bankId: String?) = bankId?.let { Bank.nameForBankId(it) ?: it }.orEmpty()

    private fun format(address: Address) = listOfNotNull(
        listOfNotNull(address.street, "${address.houseNumber}${address.houseNumberExt.orEmpty()}").joinToString(" "),
        listOfNotNull(address.postcode, address.city).joinToString(" ")
    ).joinToString(", ")
}
