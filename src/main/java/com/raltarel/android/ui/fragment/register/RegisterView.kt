package com.raltarel.android.ui.fragment.register

/** The Dutch registration form as NLRegisterPresenter sees it (address by postcode, optional B2B part). */
interface RegisterView : RegisterView2 {
    fun openPrivacyPolicy()
    fun showZipcodeError(shouldRequestFocus: Boolean)
    fun showHouseNumberError(shouldRequestFocus: Boolean)
    fun showHouseNumberExtError(shouldRequestFocus: Boolean)
    fun showInvalidPostcodeError()
    fun showInvalidPostcodeCombinationError()
    fun showInvalidHouseNumberExtError()
    fun showEmptyRegistrationPostcodeError()
    fun showEmptyPostcodeError()
    fun showEmptyHouseNumberError()
    fun showInvalidPostcodeCombination2Error()
    fun showInvalidHouseNumberError()
    fun clearAddressError()
    fun focusZipcode()
    fun focusHouseNumber()
    fun setZipcodeNumericInput()
    fun setZipcodeAlphanumericInput()
    /** The backend does not deliver to the postcode in the form: the not-served screen opens for it. */
    fun submitTrimmedZipcode()
    fun showB2bForm()
    fun hideB2bForm()
    fun clearB2bErrors()
    fun showFirstNameError(shouldRequestFocus: Boolean)
    fun showLastNameError(shouldRequestFocus: Boolean)
    fun showCompanyNameError(shouldRequestFocus: Boolean)
    fun showCompanyNumberError(shouldRequestFocus: Boolean)
}
