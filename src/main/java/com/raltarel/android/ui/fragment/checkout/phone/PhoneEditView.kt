package com.raltarel.android.ui.fragment.checkout.phone

/**
 * The phone-number form as its presenter sees it.
 */
interface PhoneEditView {
    fun showProgress()
    fun hideProgress()
    fun closeScreen()
    fun showPhoneNumber(phoneNumber: String?)
    fun showEmptyPhoneError()
    fun showInvalidPhoneError()
    fun clearPhoneError()
    fun enableInput()
    fun disableInput()
    fun returnPhoneNumber(phoneNumber: String?)
}
