package com.raltarel.android.ui.widget.checkout.module

import app.checkout3.CheckoutManager
import com.raltarel.android.model.checkout.CheckoutInfo
import com.raltarel.android.model.checkout.PaymentType
import com.raltarel.android.model.order.OrderPricesWrapper
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * The checkout module's sheet: shows the order's address, chosen payment and total, and confirms
 * it. A payment made beforehand (iDEAL, Sofort) is opened at the bank; any other order is
 * confirmed on the backend at once and then shows the finished order.
 */
class CheckoutModulePresenter(private val checkoutManager: CheckoutManager) {
    private var view: CheckoutModuleContract? = null
    private var checkoutInfo: CheckoutInfo? = null
    private var shown = false
    private val disposables = CompositeDisposable()

    fun attachView(view: CheckoutModuleContract) {
        this.view = view
    }

    fun setCheckoutInfo(info: CheckoutInfo) {
        checkoutInfo = info
        val view = view ?: return
        view.setAddress(info.address?.let {
            listOfNotNull(it.street, "${it.houseNumber}${it.houseNumberExt.orEmpty()}", it.postcode, it.city).joinToString(" ")
        })
        val option = info.paymentOptions?.firstOrNull { it.isSelected }
        when (option?.paymentType) {
            PaymentType.IDEAL -> {
                view.showIdealPayment()
                view.setPaymentInformation(option.banks?.firstOrNull { it.selected }?.let { it.name.ifEmpty { it.bankId } }.orEmpty())
            }
            PaymentType.SOFORT -> {
                view.showSofortPayment()
                view.showSofortPaymentInformation()
            }
            else -> {
                view.showPostPayment()
                view.setPaymentInformation(option?.bankAccount?.iban.orEmpty())
            }
        }
        if (info.couponCode == null) view.showVoucher() else view.hideVoucher()
        view.setTotalPrice(OrderPricesWrapper(info.totalPrice, info.totalSavings, info.depositBreakdown))
        view.showTotalPrice()
    }

    /** The module is on screen: its sheet opens. */
    fun show() {
        shown = true
        view?.expand()
    }

    /** Opens the sheet now if the module is already on screen; otherwise [show] opens it. */
    fun openSheetWhenShown() {
        if (shown) view?.expand()
    }

    /** Tells the host a close has started, then hides the sheet. */
    fun close() {
        view?.requestDismiss()
        view?.dismiss()
    }

    fun onDetailsClicked() {
        view?.openSettings()
    }

    fun onTermsClicked() {
        view?.openTermsAndConditions()
    }

    fun confirm() {
        val orderId = checkoutInfo?.orderId ?: return
        val option = checkoutInfo?.paymentOptions?.firstOrNull { it.isSelected }
        if (option?.paymentType?.isPrePayment == true) {
            view?.openPayment(orderId)
            return
        }
        view?.disableInteraction()
        view?.showLoading()
        // A refused confirmation is reported by the checkout manager's error handler; the sheet
        // can be used again.
        disposables.add(checkoutManager.confirmCheckout(orderId).subscribe({
            view?.hideLoading()
            view?.enableInteraction()
            view?.openCheckoutFinished(it)
        }, {
            view?.hideLoading()
            view?.enableInteraction()
        }))
    }
}
