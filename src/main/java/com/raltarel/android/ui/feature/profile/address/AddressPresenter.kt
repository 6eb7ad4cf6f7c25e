package com.raltarel.android.ui.feature.profile.address

import account.AccountManager
import account.SessionManager
import app.network.exception.HttpRequestException
import com.raltarel.android.model.Country
import com.raltarel.android.rest.model.ErrorInfo
import com.raltarel.android.util.AddressFormatter
import com.raltarel.android.utils.CountryUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Loads the customer's address from the backend into the form of the session's country, and saves
 * a changed one (the form checks it first). An address the backend refuses is shown as such and
 * the form stays open; a saved one closes the screen.
 */
class AddressPresenter(
    private val accountManager: AccountManager,
    private val sessionManager: SessionManager,
    private val addressFormatter: AddressFormatter
) {
    private var view: EditAccountAddressView? = null
    private val requests = CompositeDisposable()

    private val country: String
        get() = sessionManager.country ?: Country.NL.name

    fun attachView(view: EditAccountAddressView) {
        this.view = view
    }

    fun detachView() {
        view = null
        requests.clear()
    }

    fun loadAddress() {
        view?.showLoading()
        requests.add(accountManager.accountService.getUser()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ user ->
                accountManager.updateUserInfo(user)
                view?.hideLoading()
                view?.showFormError(country)
                user.address?.let { view?.showAddress(it) }
            }, {
                view?.hideLoading()
                view?.retrySave()
            }))
    }

    /** The form checks its fields; a valid one hands its values to saveNlAddress or saveDeAddress. */
    fun save() {
        if (view?.isFormValid() != true) return
        if (CountryUtils.isNetherlands(country)) view?.submitNlAddress() else view?.submitDeAddress()
    }

    fun saveNlAddress(zipcode: String, houseNumber: String, houseNumberExt: String) {
        send(zipcode, houseNumber, mapOf(
            "postcode" to addressFormatter.formatPostcode(zipcode, Country.NL),
            "house_number" to houseNumber,
            "house_number_ext" to houseNumberExt
        ))
    }

    fun saveDeAddress(zipcode: String, street: String, city: String, houseNumber: String, houseNumberExt: String) {
        send(zipcode, houseNumber, mapOf(
            "postcode" to zipcode,
            "street" to street,
            "city" to city,
            "house_number" to houseNumber,
            "house_number_ext" to houseNumberExt
        ))
    }

    private fun send(zipcode: String, houseNumber: String, body: Map<String, String>) {
        view?.showSaveProgress()
        view?.disableSaveIfInvalid(zipcode)
        requests.add(accountManager.accountService.updateUser(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ user ->
                accountManager.updateUserInfo(user)
                view?.closeWithResult()
            }, { error ->
                view?.enableSaveIfValid(zipcode)
                val code = (error as? HttpRequestException)?.let { ErrorInfo.createInstance(it)?.code }
                if (code in REFUSED) view?.showInvalidAddressError(zipcode, houseNumber)
            }))
    }

    private companion object {
        /** The backend's answers to an address it cannot deliver to or does not know. */
        val REFUSED = setOf(ErrorInfo.ErrorCode.PC_INVALID, ErrorInfo.ErrorCode.PC_NOT_SUPPORTED, ErrorInfo.ErrorCode.INVALID_DATA)
    }
}
