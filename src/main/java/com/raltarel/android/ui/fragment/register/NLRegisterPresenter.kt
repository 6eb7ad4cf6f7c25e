package com.raltarel.android.ui.fragment.register

import account.AccountManager
import android.util.Patterns
import app.network.exception.HttpRequestException
import com.raltarel.android.model.Country
import com.raltarel.android.rest.model.ErrorInfo
import com.raltarel.android.util.AddressFormatter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.IOException

/**
 * The Dutch registration form: checks each field (on leaving it and on submit, where the first
 * wrong field is brought into view and nothing is sent), then makes the account on the backend,
 * which signs the customer in. A business customer (B2B ticked) also gives names and company.
 */
class NLRegisterPresenter(
    private val addressFormatter: AddressFormatter,
    private val accountControl: AccountManager,
) {
    private var view: RegisterView? = null
    private var request: Disposable? = null

    fun attachView(view: RegisterView) {
        this.view = view
    }

    fun detachView() {
        view = null
    }

    fun onPrivacyInfoClicked() {
        view?.openPrivacyPolicy()
    }

    /** Only digits, spaces and a leading + can make a phone number. */
    fun onPhoneChanged(phone: String) {
        if (!PHONE_CHARS.matches(phone)) view?.showPhoneInvalidError(false)
    }

    /** A postcode is typed as four digits, then two letters; when complete the house number is next. */
    fun onZipcodeChanged(postcode: String) {
        val compact = postcode.replace(" ", "")
        if (compact.length < 4) view?.setZipcodeNumericInput() else view?.setZipcodeAlphanumericInput()
        if (compact.length == 6 && addressFormatter.isValidPostcode(compact, Country.NL)) {
            view?.clearAddressError()
            view?.focusHouseNumber()
        }
    }

    fun onB2bCheckedChanged(isChecked: Boolean) {
        if (isChecked) {
            view?.showB2bForm()
        } else {
            view?.clearB2bErrors()
            view?.hideB2bForm()
        }
    }

    fun validateEmail(email: String, focus: Boolean = false): Boolean = when {
        email.isBlank() -> false.also { view?.showEmailEmptyError(focus) }
        !Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches() -> false.also { view?.showEmailInvalidError(focus) }
        else -> true
    }

    fun validatePassword(password: String, focus: Boolean = false): Boolean = when {
        password.isEmpty() -> false.also { view?.showPasswordEmptyError(focus) }
        password.length < MIN_PASSWORD_LENGTH -> false.also { view?.showPasswordInvalidError(focus) }
        else -> true
    }

    fun validatePhone(phone: String, focus: Boolean = false): Boolean = when {
        phone.isBlank() -> false.also { view?.showPhoneEmptyError(focus) }
        !PHONE.matches(phone.trim()) -> false.also { view?.showPhoneInvalidError(focus) }
        else -> true
    }

    fun validateZipcode(postcode: String, focus: Boolean = false): Boolean = when {
        postcode.isBlank() -> false.also { view?.showEmptyRegistrationPostcodeError(); view?.showZipcodeError(focus) }
        !addressFormatter.isValidPostcode(postcode, Country.NL) -> false.also { view?.showInvalidPostcodeError(); view?.showZipcodeError(focus) }
        else -> true
    }

    fun validateHouseNumber(houseNumber: String, focus: Boolean = false): Boolean = when {
        houseNumber.isBlank() -> false.also { view?.showEmptyHouseNumberError(); view?.showHouseNumberError(focus) }
        !HOUSE_NUMBER.matches(houseNumber.trim()) -> false.also { view?.showInvalidHouseNumberError(); view?.showHouseNumberError(focus) }
        else -> true
    }

    private fun validateHouseNumberExt(ext: String, focus: Boolean): Boolean =
        (ext.isBlank() || HOUSE_NUMBER_EXT.matches(ext.trim())).also {
            if (!it) { view?.showInvalidHouseNumberExtError(); view?.showHouseNumberExtError(focus) }
        }

    private fun validateFilled(value: String, focus: Boolean, showError: (RegisterView, Boolean) -> Unit): Boolean =
        value.isNotBlank().also { if (!it) view?.let { v -> showError(v, focus) } }

    fun register(
        email: String, password: String, phone: String, postcode: String, houseNumber: String, houseNumberExt: String,
        b2bChecked: Boolean, firstName: String, lastName: String, companyName: String, companyNumber: String,
    ) {
        view?.clearFieldErrors()
        if (b2bChecked) view?.clearB2bErrors()
        // Every field is checked so that all errors show; only the first wrong one takes focus.
        var valid = true
        fun check(ok: (Boolean) -> Boolean) {
            valid = ok(valid) && valid
        }
        check { validateEmail(email, it) }
        check { validatePassword(password, it) }
        check { validatePhone(phone, it) }
        check { validateZipcode(postcode, it) }
        check { validateHouseNumber(houseNumber, it) }
        check { validateHouseNumberExt(houseNumberExt, it) }
        if (b2bChecked) {
            check { validateFilled(firstName, it, RegisterView::showFirstNameError) }
            check { validateFilled(lastName, it, RegisterView::showLastNameError) }
            check { validateFilled(companyName, it, RegisterView::showCompanyNameError) }
            check { validateFilled(companyNumber, it, RegisterView::showCompanyNumberError) }
        }
        if (!valid) return

        val body = mutableMapOf<String, Any>(
            "email" to email.trim(), "password" to password, "phone" to phone.trim(), "country" to Country.NL.name,
            "postcode" to addressFormatter.formatPostcode(postcode, Country.NL), "house_number" to houseNumber.trim(),
            "house_number_ext" to houseNumberExt.trim(),
        )
        if (b2bChecked) {
            body["business"] = mapOf("first_name" to firstName.trim(), "last_name" to lastName.trim(),
                "company_name" to companyName.trim(), "company_number" to companyNumber.trim())
        }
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
                        ErrorInfo.ErrorCode.PC_INVALID -> view?.showInvalidPostcodeCombinationError()
                        ErrorInfo.ErrorCode.PC_NOT_SUPPORTED -> view?.submitTrimmedZipcode()
                        else -> view?.showRegisterFailedError()
                    }
                    error is IOException -> view?.showUnknownError()
                    else -> view?.showRegisterFailedError()
                }
            })
    }

    companion object {
        const val MIN_PASSWORD_LENGTH = 6
        private val PHONE_CHARS = Regex("\\+?[0-9 ]*")
        private val PHONE = Regex("\\+?[0-9][0-9 ]{8,14}")
        private val HOUSE_NUMBER = Regex("[1-9][0-9]{0,4}")
        private val HOUSE_NUMBER_EXT = Regex("[A-Za-z0-9-]{1,4}")
    }
}
