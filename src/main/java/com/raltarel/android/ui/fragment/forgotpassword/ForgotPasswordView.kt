package com.raltarel.android.ui.fragment.forgotpassword

/**
 * The forgot-password form as its presenter sees it.
 */
interface ForgotPasswordView {
    fun hideKeyboard()
    fun showLoader()
    fun hideLoader()
    fun setEmail(email: String)
    fun showInvalidEmailError()
    fun showConfirmationDialog(message: String)
    fun showInputError()
}
