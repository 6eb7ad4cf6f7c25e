package com.raltarel.android.ui.fragment.register

/**
 * What both registration forms (NL, DE) show for the fields they share and for the request. The
 * Boolean of each field error asks the form to bring that field into view.
 */
interface RegisterView2 {
    fun showEmailInvalidError(isError: Boolean)
    fun showEmailEmptyError(isError: Boolean)
    fun showPasswordInvalidError(isError: Boolean)
    fun showPasswordEmptyError(isError: Boolean)
    fun showPhoneInvalidError(isError: Boolean)
    fun showPhoneEmptyError(isError: Boolean)
    fun clearFieldErrors()
    fun showUnknownError()
    fun disableRegisterButton()
    fun enableRegisterButton()
    fun showProgress()
    fun hideProgress()
    fun onRegisterSuccess()
    fun showRegisterFailedError()
    fun showAccountAlreadyExistsError()
}
