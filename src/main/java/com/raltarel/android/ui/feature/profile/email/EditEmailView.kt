package com.raltarel.android.ui.feature.profile.email

/**
 * What [EditEmailViewModel] drives on the e-mail screen.
 */
interface EditEmailView {
    fun setEmailText(email: String?)
    fun showProgress()
    fun hideProgress()
    fun showLoading()
    fun hideLoading()
    fun disableInput()
    fun enableInput()
    fun showSuccessDialog()
    fun showInvalidEmailError()
    fun showConfirmPasswordDialog(email: String)
    fun dismissConfirmPasswordDialog()
}
