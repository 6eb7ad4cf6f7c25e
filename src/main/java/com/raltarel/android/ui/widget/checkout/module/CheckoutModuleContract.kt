package com.raltarel.android.ui.widget.checkout.module

import com.raltarel.android.model.order.OrderPricesWrapper
import com.raltarel.android.modules.payments.models.CheckoutConfirmation

/** What [CheckoutModulePresenter] asks of the checkout module's sheet. */
interface CheckoutModuleContract {
    fun openSettings()
    fun expand()
    fun dismiss()
    fun requestDismiss()
    fun showTotalPrice()
    fun hideTotalPrice()
    fun setTotalPrice(orderPricesWrapper: OrderPricesWrapper)
    fun showVoucher()
    fun hideVoucher()
    fun showIdealPayment()
    fun showPostPayment()
    fun showSofortPayment()
    fun setAddress(address: String?)
    fun setPaymentInformation(paymentInfo: String)
    fun showSofortPaymentInformation()
    fun enableInteraction()
    fun showLoading()
    fun disableInteraction()
    fun hideLoading()
    fun openPayment(orderId: String)
    fun openCheckoutFinished(checkoutConfirmation: CheckoutConfirmation)
    fun openTermsAndConditions()
}
