package com.raltarel.android.ui.fragment.checkout.phone

import account.AccountManager
import android.util.Patterns
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Shows the user's phone number and saves an edited one on the backend. An empty or malformed
 * number is refused without a request (so is one the backend refuses); the saved number is
 * handed back to the caller.
 */
class PhoneEditPresenter(private val accountManager: AccountManager) {
    private var view: PhoneEditView? = null
    private val requests = CompositeDisposable()

    fun attachView(view: PhoneEditView) {
        this.view = view
    }

    /** Shows the stored number; when none is stored yet, the user's number from the backend. */
    fun start() {
        val stored = accountManager.userInfo
        if (stored != null) {
            view?.showPhoneNumber(stored.phone)
            return
        }
        requests.add(accountManager.refreshUserInfo().subscribe({ view?.showPhoneNumber(it.phone) }, {}))
    }

    fun stop() {
        requests.clear()
        view = null
    }

    fun submitPhoneNumber(phoneNumber: String) {
        val phone = phoneNumber.trim()
        if (phone.isEmpty()) {
            view?.showEmptyPhoneError()
            return
        }
        if (!Patterns.PHONE.matcher(phone).matches()) {
            view?.showInvalidPhoneError()
            return
        }
        view?.clearPhoneError()
        view?.disableInput()
        view?.showProgress()
        requests.add(accountManager.accountService.updateUser(mapOf("phone" to phone))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ user ->
                accountManager.updateUserInfo(user)
                view?.hideProgress()
                view?.returnPhoneNumber(user.phone)
            }, {
                view?.hideProgress()
                view?.enableInput()
                view?.showInvalidPhoneError()
            }))
    }
}
