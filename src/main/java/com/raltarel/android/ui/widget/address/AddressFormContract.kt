package com.raltarel.android.ui.widget.address

/**
 * What the form's [AddressPresenter] drives on [AddressFormView]: the Dutch fields (postcode, house
 * number and extension, with a box showing the street and city they stand for) or the German ones
 * (postcode, street, house number and extension, city), their error states and the error banner.
 */
interface AddressFormContract {
    fun showNlZipCodeError()
    fun showNlHouseNumberError()
    fun showZipCodeError()
    fun showCityError()
    fun showStreetError()
    fun showHouseNumberError()
    fun enableNlFields()
    fun enableDeFields()
    fun showAddressProgress()
    fun hideAddressProgress()
    fun hideAddressCheck()
    fun showAddressCheck()
    fun clearFields()
    fun hideErrors()
    fun clearErrors()
    fun setZipCodeNL(zipCode: String?)
    fun setHouseNumberNL(number: String?)
    fun setHouseNumberExtensionNL(extension: String?)
    fun setAddressBoxStreetNL(street: String?)
    fun setAddressBoxCityNL(city: String?)
    fun setZipcodeDE(zipcode: String?)
    fun setStreetDE(street: String?)
    fun setCityDE(city: String?)
    fun setHouseNumberDE(number: String?)
    fun setHouseNumberExtensionDE(numberExtension: String?)
    fun showPostcodeInvalidError()
    fun showHouseNumberEmptyError()
    fun showPostcodeCombinationError()
    fun showAddressInvalidError()
    fun showInvalidDataError()
}
