package com.raltarel.android.ui.fragment.login

/**
 * The login form as its presenter sees it.
 */
interface LoginView {
    fun showPasswordError()
    fun showProgress()
    fun hideProgress()
    fun setLoading(loading: Boolean)
    fun showLoginError()
    fun enableLoginButton()
    fun disableLoginButton()
    fun showEmailError()
    fun openForgotPassword(email: String)
    fun showConnectionError()
    fun showBlockedError()
}
