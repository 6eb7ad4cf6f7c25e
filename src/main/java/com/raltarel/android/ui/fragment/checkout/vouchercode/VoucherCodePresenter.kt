package com.raltarel.android.ui.fragment.checkout.vouchercode

import app.checkout3.CheckoutManager
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * Shows the coupon already applied to the order and applies a new one on the backend. An empty
 * code is refused without a request, and so is a code the backend does not know; an applied code
 * is handed back to the caller.
 */
class VoucherCodePresenter(private val checkoutManager: CheckoutManager) {
    private var view: VoucherCodeView? = null
    private val requests = CompositeDisposable()

    fun attachView(view: VoucherCodeView) {
        this.view = view
    }

    fun start() {
        checkoutManager.checkoutInfo?.couponCode?.code?.let { view?.setVoucherCode(it) }
    }

    fun stop() {
        requests.clear()
        view = null
    }

    fun submitCode(code: String) {
        if (code.isBlank()) {
            view?.showInvalidCodeError()
            return
        }
        view?.disableInput()
        requests.add(checkoutManager.applyCoupon(code.trim()).subscribe({
            view?.enableInput()
            view?.returnResult(it.couponCode?.code)
        }, {
            view?.enableInput()
            view?.showInvalidCodeError()
        }))
    }
}
