package com.raltarel.android.ui.fragment.checkout.vouchercode

/**
 * The coupon-code form as its presenter sees it.
 */
interface VoucherCodeView {
    fun showInvalidCodeError()
    fun setVoucherCode(code: String)
    fun enableInput()
    fun disableInput()
    fun returnResult(code: String?)
    fun closeScreen()
}
