package com.raltarel.android.ui.fragment.register

/** The German registration form as DERegisterPresenter sees it (street, number and city typed in). */
interface DERegisterView : RegisterView2 {
    fun openPrivacyPolicy()
    fun openImpressum()
    fun showPostcodeError(show: Boolean)
    fun clearAddressError()
    fun showStreetError(show: Boolean)
    fun showCityError(show: Boolean)
    fun showHouseNumberError(show: Boolean)
    fun showInvalidAddressError()
    /** The backend does not deliver to the postcode in the form: the not-served screen opens for it. */
    fun validateZipcode()
}
