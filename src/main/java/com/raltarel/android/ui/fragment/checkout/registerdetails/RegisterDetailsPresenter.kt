package com.raltarel.android.ui.fragment.checkout.registerdetails

import account.AccountManager
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Loads the user's names into the form and saves the edited ones on the backend. An empty first
 * or last name is refused without a request; the saved names are handed back to the caller.
 */
class RegisterDetailsPresenter(private val accountManager: AccountManager) {
    private var view: RegisterDetailsView? = null
    private val requests = CompositeDisposable()

    fun attachView(view: RegisterDetailsView) {
        this.view = view
    }

    fun detachView() {
        view = null
        requests.clear()
    }

    fun start() = Unit

    fun loadUserDetails() {
        view?.hideLoadError()
        view?.showProgress()
        requests.add(accountManager.refreshUserInfo().subscribe({ user ->
            view?.hideProgress()
            user.firstname?.let { view?.setFirstName(it) }
            user.lastname?.let { view?.setLastName(it) }
        }, {
            view?.hideProgress()
            view?.showLoadError()
        }))
    }

    fun saveDetails(firstName: String, lastName: String) {
        if (firstName.isBlank()) view?.showFirstNameEmptyError()
        if (lastName.isBlank()) view?.showLastNameEmptyError()
        if (firstName.isBlank() || lastName.isBlank()) return
        view?.disableInput()
        view?.showProgress()
        requests.add(accountManager.accountService.updateUser(mapOf("firstname" to firstName, "lastname" to lastName))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ user ->
                accountManager.updateUserInfo(user)
                view?.hideProgress()
                view?.finishWithResult(user.firstname, user.lastname)
            }, {
                view?.hideProgress()
                view?.enableInput()
            }))
    }
}
