package com.raltarel.android.ui.feature.profile.address

import com.raltarel.android.model.Address

/**
 * What [AddressPresenter] drives on the address screen.
 */
interface EditAccountAddressView {
    /** Sets up the address form for the customer's country code. */
    fun showFormError(error: String?)
    fun showAddress(address: Address)
    fun showLoading()
    fun hideLoading()
    fun retrySave()
    fun isFormValid(): Boolean
    fun submitNlAddress()
    fun submitDeAddress()
    fun showSaveProgress()
    fun disableSaveIfInvalid(zipCode: String?)
    fun enableSaveIfValid(zipCode: String?)
    fun closeWithResult()
    fun showInvalidAddressError(zipcode: String, houseNumber: String)
}
