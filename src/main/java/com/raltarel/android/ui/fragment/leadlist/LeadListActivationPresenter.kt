package com.raltarel.android.ui.fragment.leadlist

import account.AccountManager
import app.network.exception.HttpRequestException
import com.raltarel.android.rest.model.ErrorInfo
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Activates a lead-list account: the password the user chose is sent with the token from the
 * activation link, and the backend answers with a session (kept by the session interceptor). A
 * password shorter than [MIN_PASSWORD_LENGTH] is refused without a request; an expired link and an
 * account already activated each get their dialog, any other refusal moves on.
 */
class LeadListActivationPresenter(private val accountManager: AccountManager) {
    private var view: LeadListActivationView? = null
    private var token: String? = null
    private var country: String? = null
    private var request: Disposable? = null

    fun attach(view: LeadListActivationView) {
        this.view = view
    }

    fun detach() {
        view = null
    }

    /** A start while no request runs shows the form ready; one that runs keeps it waiting. */
    fun start() {
        if (request?.isDisposed != false) view?.enableProceedButton() else view?.disableProceedButton()
    }

    fun loadToken(token: String) {
        this.token = token
    }

    fun setCountry(country: String) {
        this.country = country
    }

    fun submitPassword(password: String) {
        if (password.length < MIN_PASSWORD_LENGTH) {
            view?.showPasswordError()
            return
        }
        view?.clearPasswordError()
        view?.disableProceedButton()
        view?.showProceedLoader()
        request?.dispose()
        request = accountManager.accountService
            .activateLead(mapOf("token" to token.orEmpty(), "password" to password, "country" to country.orEmpty()))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { view?.hideProceedLoader(); view?.enableProceedButton() }
            .subscribe({ view?.showActivatedDialog() }, { error ->
                when ((error as? HttpRequestException)?.let { ErrorInfo.createInstance(it) }?.code) {
                    ErrorInfo.ErrorCode.INVALID_TOKEN -> view?.showLinkExpiredDialog()
                    ErrorInfo.ErrorCode.AUTH_CRED_TAKEN -> view?.showAlreadyActivatedDialog()
                    else -> view?.onActivationFailed()
                }
            })
    }

    /** The user saw the account is active: the app goes on signed in, as after a log-in. */
    fun onActivatedConfirmed() {
        accountManager.emitLogin()
    }

    companion object {
        const val MIN_PASSWORD_LENGTH = 6
    }
}
