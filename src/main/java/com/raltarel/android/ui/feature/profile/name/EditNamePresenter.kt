package com.raltarel.android.ui.feature.profile.name

import account.AccountManager
import app.analytics2.AnalyticsTracker
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Shows the user's names (the known ones at once, then the backend's), and saves edited names on
 * the backend. An empty first or last name is refused without a request; after a save the screen
 * closes.
 */
class EditNamePresenter(
    private val accountManager: AccountManager,
    private val analyticsHelper: AnalyticsTracker
) {
    private var view: EditNameView? = null
    private val requests = CompositeDisposable()

    fun attach(view: EditNameView) {
        this.view = view
    }

    fun detach() {
        view = null
        requests.clear()
    }

    /** Shows the names already known on the device. */
    fun load() {
        accountManager.userInfo?.let { showNames(it.firstname, it.lastname) }
    }

    /** Fetches the user from the backend and shows the names it has. */
    fun refresh() {
        view?.showGenericLoading()
        requests.add(accountManager.refreshUserInfo().subscribe({ user ->
            view?.hideGenericLoading()
            showNames(user.firstname, user.lastname)
        }, {
            view?.hideGenericLoading()
        }))
    }

    fun save(firstName: String, lastName: String) {
        if (firstName.isBlank()) view?.showFirstNameError()
        if (lastName.isBlank()) view?.showLastNameError()
        if (firstName.isBlank() || lastName.isBlank()) return
        view?.disableInputs()
        view?.showProgress()
        requests.add(accountManager.accountService.updateUser(mapOf("firstname" to firstName, "lastname" to lastName))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ user ->
                accountManager.updateUserInfo(user)
                view?.hideProgress()
                view?.close()
            }, {
                view?.hideProgress()
                view?.enableInputs()
            }))
    }

    private fun showNames(firstName: String?, lastName: String?) {
        view?.setFirstName(firstName)
        view?.setLastName(lastName)
    }
}
