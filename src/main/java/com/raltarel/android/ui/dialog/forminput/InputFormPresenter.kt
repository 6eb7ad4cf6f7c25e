package com.raltarel.android.ui.dialog.forminput

import account.AccountManager
import android.util.Patterns
import app.network.exception.HttpRequestException
import com.raltarel.android.rest.model.ErrorInfo
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Confirms an e-mail change with the account's password: a malformed address or an empty password
 * is refused without a request; the backend refuses a wrong password or an address another account
 * has, and the form closes once the address is saved.
 */
class InputFormPresenter(private val accountManager: AccountManager) {
    private var view: InputFormView? = null
    private var request: Disposable? = null

    fun attachView(view: InputFormView) {
        this.view = view
    }

    fun detachView() {
        view = null
    }

    /** Nothing to load: the form only holds the address it was opened with. */
    fun start() = Unit

    fun submitPassword(newEmail: String, password: String) {
        val address = newEmail.trim()
        if (!Patterns.EMAIL_ADDRESS.matcher(address).matches()) {
            view?.showInvalidEmailError()
            return
        }
        if (password.isEmpty()) {
            view?.showPasswordConfirmError()
            return
        }
        view?.hideKeyboard()
        request?.dispose()
        request = accountManager.accountService.updateUser(mapOf("email" to address, "password" to password))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ view?.dismiss() }, { error ->
                val code = (error as? HttpRequestException)?.let { ErrorInfo.createInstance(it)?.code }
                when (code) {
                    ErrorInfo.ErrorCode.AUTH_CRED_TAKEN -> view?.showCredentialsTakenError()
                    ErrorInfo.ErrorCode.INVALID_DATA -> view?.showInvalidEmailError()
                    else -> view?.showPasswordConfirmError()
                }
            })
    }

    fun onDismissed() {
        request?.dispose()
    }
}
