package com.raltarel.android.ui.fragment.forgotpassword

import account.AccountManager
import android.util.Patterns
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Checks the e-mail address and asks the backend for a password-reset mail. A malformed address
 * is refused without a request; a refused request shows the input error. The answer reaches the
 * view attached when it arrives.
 */
class ForgotPasswordPresenter(private val accountManager: AccountManager) {
    private var view: ForgotPasswordView? = null
    private var request: Disposable? = null

    fun attach(view: ForgotPasswordView) {
        this.view = view
    }

    fun detach() {
        view = null
    }

    /** Prefills the form with the address the caller handed over, if any. */
    fun loadEmail(email: String?) {
        if (!email.isNullOrEmpty()) view?.setEmail(email)
    }

    fun submitEmail(email: String) {
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            view?.showInvalidEmailError()
            return
        }
        view?.hideKeyboard()
        view?.showLoader()
        request?.dispose()
        request = accountManager.requestPasswordReset(email)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                view?.hideLoader()
                view?.showConfirmationDialog(email)
            }, {
                view?.hideLoader()
                view?.showInputError()
            })
    }
}
