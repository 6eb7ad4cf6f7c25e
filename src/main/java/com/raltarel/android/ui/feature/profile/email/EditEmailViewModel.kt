package com.raltarel.android.ui.feature.profile.email

import account.AccountManager
import io.reactivex.rxjava3.disposables.CompositeDisposable
import java.util.regex.Pattern
import viewmodel.SchedulerProvider

/**
 * Shows the user's e-mail address and changes it: a malformed address is refused at once; a
 * well-formed one goes to the password confirmation (InputFormDialog, which saves it on the
 * backend). When that closes, the user is read back from the backend, and the change is reported
 * only when the backend now holds the new address.
 */
class EditEmailViewModel(
    private val accountManager: AccountManager,
    private val emailPattern: Pattern,
    private val schedulers: SchedulerProvider
) {
    private var view: EditEmailView? = null
    private val requests = CompositeDisposable()
    private var pendingEmail: String? = null

    fun attachView(view: EditEmailView) {
        this.view = view
    }

    fun detachView() {
        view = null
        requests.clear()
    }

    /** Shows the address already known on the device. */
    fun start() {
        accountManager.userInfo?.contactEmail?.let { view?.setEmailText(it) }
    }

    fun refresh() {
        view?.showLoading()
        requests.add(accountManager.refreshUserInfo()
            .observeOn(schedulers.mainThreadScheduler)
            .subscribe({ user ->
                view?.hideLoading()
                view?.setEmailText(user.contactEmail)
            }, {
                view?.hideLoading()
            }))
    }

    fun saveEmail(email: String) {
        val address = email.trim()
        if (!emailPattern.matcher(address).matches()) {
            view?.showInvalidEmailError()
            return
        }
        pendingEmail = address
        view?.showConfirmPasswordDialog(address)
    }

    /** The password confirmation closed: saved, refused or cancelled. */
    fun onPasswordConfirmed() {
        val asked = pendingEmail ?: return
        pendingEmail = null
        view?.disableInput()
        view?.showProgress()
        requests.add(accountManager.refreshUserInfo()
            .observeOn(schedulers.mainThreadScheduler)
            .subscribe({ user ->
                view?.hideProgress()
                view?.enableInput()
                if (user.contactEmail.equals(asked, ignoreCase = true)) {
                    view?.setEmailText(user.contactEmail)
                    view?.showSuccessDialog()
                }
            }, {
                view?.hideProgress()
                view?.enableInput()
            }))
    }
}
