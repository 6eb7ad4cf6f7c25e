package com.raltarel.android.ui.fragment.checkout.userinfo

import account.AccountManager
import app.checkout3.CheckoutManager
import app.network.exception.HttpRequestException
import com.raltarel.android.model.UserInfo
import com.raltarel.android.model.checkout.Bank
import com.raltarel.android.model.checkout.CheckoutInfo
import com.raltarel.android.model.checkout.PaymentType
import com.raltarel.android.model.order.OrderPricesWrapper
import com.raltarel.android.rest.model.ErrorInfo
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * Shows the current order (its slot, prices, coupon and payment method) with the user's name and
 * phone, and confirms it: a name or phone still missing is pointed out without a request; an order
 * the backend confirms opens the finished screen; an iDEAL order not paid yet goes to the payment
 * screen once the backend agrees to start its payment, and a refusal is shown.
 */
class CheckoutConfirmationPresenter(
    private val checkoutManager: CheckoutManager,
    private val accountManager: AccountManager
) {
    private var view: CheckoutConfirmationView? = null
    private val requests = CompositeDisposable()
    private var info: CheckoutInfo? = null
    private var user: UserInfo? = null

    fun bind(view: CheckoutConfirmationView) {
        this.view = view
    }

    fun onStop() {
        requests.clear()
        view = null
    }

    /** A payment the bank screen came back from unfinished is told to the user. */
    fun checkPendingPayment(pendingMessage: String?) {
        pendingMessage?.let { view?.showIncompletePaymentDialog(it) }
    }

    /**
     * Reloads the order and the user from the backend; without an order the screen closes. The
     * [transactionId] of a bank payment needs no use here: the backend holds the order's payment state.
     */
    fun onResume(transactionId: String?) {
        view?.showProgress()
        requests.add(Single.zip(checkoutManager.loadCheckoutInfo(), accountManager.userInfoOrFetch, ::Pair).subscribe({ (i, u) ->
            info = i
            user = u
            view?.hideProgress()
            show(i, u)
        }, {
            view?.hideProgress()
            view?.showLoadError()
        }))
    }

    private fun show(info: CheckoutInfo, user: UserInfo) {
        val view = view ?: return
        view.resetInfoRows()
        view.setName(user.firstname.orEmpty(), user.lastname.orEmpty())
        view.setPhoneNumber(user.phone.orEmpty())
        info.couponCode?.code?.let { view.showCouponCode(it) } ?: view.showCouponPlaceholder()
        view.showOrderPrices(OrderPricesWrapper(info.totalPrice, info.totalSavings, info.depositBreakdown))
        info.deliverySlots?.firstOrNull()?.let { view.showDeliverySlot(it, false) }
        val option = selectedOption(info)
        val account = option?.bankAccount
        when (option?.paymentType) {
            PaymentType.SOFORT -> view.showSofortPaymentMethod()
            PaymentType.DIRECT_DEBIT -> {
                view.showDirectDebitTitle()
                account?.iban?.let { view.showBankAccount("•••• " + it.takeLast(4), account.bank) }
            }
            else -> view.showBank(option?.banks?.firstOrNull { it.selected }?.let { it.copy(name = bankName(it.bankId)) })
        }
        if (option?.paymentType?.isPrePayment == true) view.showPrePaymentTerms() else view.showPostPaymentTerms()
    }

    /** [paletteMode]: the palette the bank's pages are asked for in when a payment has to be started. */
    fun confirmOrder(paletteMode: String) {
        val view = view ?: return
        val orderId = info?.orderId ?: return view.showLoadError()
        val nameMissing = user?.firstname.isNullOrBlank() || user?.lastname.isNullOrBlank()
        val phoneMissing = user?.phone.isNullOrBlank()
        if (nameMissing) view.setNameLoading(false)
        if (phoneMissing) view.setPhoneNumberLoading(false)
        if (nameMissing || phoneMissing) return view.showCartUserIncompleteError()
        view.showProgress()
        requests.add(checkoutManager.confirmCheckout(orderId).subscribe({
            this.view?.hideProgress()
            this.view?.openCheckoutFinished(it)
        }, { error ->
            val code = (error as? HttpRequestException)?.let { ErrorInfo.createInstance(it) }?.code
            if (code == ErrorInfo.ErrorCode.PAYMENT_DETAILS_INCOMPLETE && selectedOption(info)?.paymentType == PaymentType.IDEAL) {
                startPayment(orderId, paletteMode)
            } else {
                this.view?.hideProgress()
                this.view?.showOrderFailedDialog()
            }
        }))
    }

    private fun startPayment(orderId: String, paletteMode: String) {
        requests.add(checkoutManager.startPayment(orderId, paletteMode).subscribe({
            view?.hideProgress()
            view?.openCheckoutPayment(orderId)
        }, { error ->
            view?.hideProgress()
            val message = (error as? HttpRequestException)?.let { ErrorInfo.createInstance(it) }?.message
            if (message.isNullOrEmpty()) view?.showOrderFailedDialog() else view?.showErrorDialog(message)
        }))
    }

    /** The slot is chosen in the cart: Back is pointed out. */
    fun chooseDeliverySlot() {
        view?.wiggleBackButton()
    }

    fun editName() {
        view?.openRegisterDetails()
    }

    fun editPhoneNumber() {
        view?.openPhoneEdit()
    }

    fun editVoucherCode() {
        view?.openVoucherCode()
    }

    fun openTermsAndConditions() {
        view?.openTermsAndConditions()
    }

    /** Several options: choose among them; agreed direct debit: its settings; else the iDEAL banks. */
    fun editPaymentMethod() {
        val info = info ?: return
        val options = info.paymentOptions.orEmpty()
        val option = selectedOption(info) ?: return
        val account = option.bankAccount
        when {
            options.size > 1 -> view?.openPaymentMethodSelection(options)
            option.directDebitAgreed && account?.bank != null ->
                view?.openDirectDebitSettings(Bank(account.bank, bankName(account.bank), true), account)
            else -> view?.openBankSelection(option.banks.orEmpty().map { it.copy(name = bankName(it.bankId)) })
        }
    }

    /** Back, or the failed order's dialog: the screen closes and the checkout can be started again. */
    fun onRetry() {
        view?.finishHostActivity()
    }

    fun onNameReceived(firstName: String?, lastName: String?) {
        if (firstName == null || lastName == null) return
        user = user?.copy(firstname = firstName, lastname = lastName)
        view?.setName(firstName, lastName)
        view?.resetName()
    }

    fun onPhoneNumberReceived(phoneNumber: String?) {
        phoneNumber ?: return
        user = user?.copy(phone = phoneNumber)
        view?.setPhoneNumber(phoneNumber)
        view?.resetPhoneNumber()
    }

    private fun selectedOption(info: CheckoutInfo?) =
        info?.paymentOptions?.let { options -> options.firstOrNull { it.isSelected } ?: options.firstOrNull() }

    private fun bankName(bankId: String?) = bankId?.let { Bank.nameForBankId(it) ?: it }.orEmpty()
}
