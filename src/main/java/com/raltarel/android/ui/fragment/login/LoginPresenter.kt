package com.raltarel.android.ui.fragment.login

import account.AccountManager
import android.content.Context
import android.util.Patterns
import app.network.exception.HttpRequestException
import com.raltarel.android.rest.model.ErrorInfo
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.IOException

/**
 * Checks the e-mail address and password and signs in on the backend (the session interceptor
 * keeps the session it answers). A malformed address or an empty password is refused without a
 * request; refused credentials, a blocked account and a lost connection each get their message.
 */
class LoginPresenter(private val accountManager: AccountManager) {
    private var view: LoginView? = null
    private var request: Disposable? = null

    fun attachView(view: LoginView) {
        this.view = view
    }

    fun detachView() {
        view = null
    }

    fun onForgotPasswordClicked(email: String) {
        view?.openForgotPassword(email)
    }

    fun login(context: Context, email: String, password: String) {
        val address = email.trim()
        if (!Patterns.EMAIL_ADDRESS.matcher(address).matches()) {
            view?.showEmailError()
            return
        }
        if (password.isEmpty()) {
            view?.showPasswordError()
            return
        }
        view?.disableLoginButton()
        view?.showProgress()
        view?.setLoading(true)
        request?.dispose()
        request = accountManager.accountService.login(mapOf("key" to address, "secret" to password))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                view?.setLoading(false)
                view?.hideProgress()
                accountManager.emitLogin()
            }, { error ->
                view?.setLoading(false)
                // The backend's refusals come as HttpRequestException, itself an IOException.
                when {
                    error is HttpRequestException && ErrorInfo.createInstance(error)?.code == ErrorInfo.ErrorCode.AUTH_BLOCKED -> view?.showBlockedError()
                    error is IOException && error !is HttpRequestException -> {
                        view?.hideProgress()
                        view?.enableLoginButton()
                        view?.showConnectionError()
                    }
                    else -> view?.showLoginError()
                }
            })
    }
}
