package com.raltarel.android.ui.fragment.register

import account.AccountManager
import android.util.Patterns
import app.analytics2.AnalyticsTracker
import app.descriptor.ScreenType
import app.network.exception.HttpRequestException
import com.raltarel.android.model.Country
import com.raltarel.android.rest.model.ErrorInfo
import com.raltarel.android.util.AddressFormatter
import io.michaelrocks.libphonenumber.android.NumberParseException
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.IOException

/**
 * The German registration form: checks e-mail, password and phone (a number valid in Germany) on
 * leaving them, and every field on submit, where nothing is sent while one is wrong. Then the
 * account is made on the backend, which signs the customer in.
 */
class DERegisterPresenter(
    private val phoneNumberUtil: PhoneNumberUtil,
    private val addressFormatter: AddressFormatter,
    private val accountControl: AccountManager,
    private val analyticsHelper: AnalyticsTracker,
) {
    private var view: DERegisterView? = null
    private var request: Disposable? = null

    /** Each time the form shows, the registration screen is tracked for Germany. */
    fun attachView(view: DERegisterView) {
        this.view = view
        analyticsHelper.trackScreen(AnalyticsTracker.EventBuilder(ScreenType.REGISTER).putParam("country", Country.DE.name).buildScreen())
    }

    fun detachView() {
        view = null
    }

    fun onImpressumClick() {
        view?.openImpressum()
    }

    fun onPrivacyInfoClick() {
        view?.openPrivacyPolicy()
    }

    fun onEmailFocusLost(email: String) {
        validateEmail(email, false)
    }

    fun onPasswordFocusLost(password: String) {
        validatePassword(password, false)
    }

    fun onPhoneFocusLost(phone: String) {
        validatePhone(phone, false)
    }

    private fun validateEmail(email: String, focus: Boolean): Boolean = when {
        email.isBlank() -> false.also { view?.showEmailEmptyError(focus) }
        !Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches() -> false.also { view?.showEmailInvalidError(focus) }
        else -> true
    }

    private fun validatePassword(password: String, focus: Boolean): Boolean = when {
        password.isEmpty() -> false.also { view?.showPasswordEmptyError(focus) }
        password.length < NLRegisterPresenter.MIN_PASSWORD_LENGTH -> false.also { view?.showPasswordInvalidError(focus) }
        else -> true
    }

    private fun validatePhone(phone: String, focus: Boolean): Boolean {
        if (phone.isBlank()) return false.also { view?.showPhoneEmptyError(focus) }
        val valid = try {
            phoneNumberUtil.isValidNumberForRegion(phoneNumberUtil.parse(phone.trim(), Country.DE.name), Country.DE.name)
        } catch (e: NumberParseException) {
            false
        }
        if (!valid) view?.showPhoneInvalidError(focus)
        return valid
    }

    fun register(
        zipcode: String, email: String, password: String, phone: String,
        street: String, houseNumber: String, houseNumberExt: String, city: String,
    ) {
        view?.clearFieldErrors()
        // All fields are checked so every error shows; only the first wrong one takes focus.
        var valid = validateEmail(email, true)
        valid = validatePassword(password, valid) && valid
        valid = validatePhone(phone, valid) && valid
        if (!addressFormatter.isValidPostcode(zipcode, Country.DE)) valid = false.also { view?.showPostcodeError(valid) }
        if (street.isBlank()) valid = false.also { view?.showStreetError(valid) }
        if (houseNumber.isBlank()) valid = false.also { view?.showHouseNumberError(valid) }
        if (city.isBlank()) valid = false.also { view?.showCityError(valid) }
        if (!valid) return

        val body = mapOf<String, Any>(
            "email" to email.trim(), "password" to password, "phone" to phone.trim(), "country" to Country.DE.name,
            "postcode" to addressFormatter.formatPostcode(zipcode, Country.DE), "street" to street.trim(),
            "house_number" to houseNumber.trim(), "house_number_ext" to houseNumberExt.trim(), "city" to city.trim(),
        )
        view?.disableRegisterButton()
        view?.showProgress()
        request?.dispose()
        request = accountControl.accountService.signup(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { view?.hideProgress(); view?.enableRegisterButton() }
            .subscribe({ view?.onRegisterSuccess() }, { error ->
                when {
                    error is HttpRequestException -> when (ErrorInfo.createInstance(error)?.code) {
                        ErrorInfo.ErrorCode.AUTH_CRED_TAKEN -> view?.showAccountAlreadyExistsError()
                        ErrorInfo.ErrorCode.PC_INVALID, ErrorInfo.ErrorCode.INVALID_DATA -> view?.showInvalidAddressError()
                        ErrorInfo.ErrorCode.PC_NOT_SUPPORTED -> view?.validateZipcode()
                        else -> view?.showRegisterFailedError()
                    }
                    error is IOException -> view?.showUnknownError()
                    else -> view?.showRegisterFailedError()
                }
            })
    }
}
