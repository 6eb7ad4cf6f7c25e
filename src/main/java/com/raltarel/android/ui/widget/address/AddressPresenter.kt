package com.raltarel.android.ui.widget.address

import com.raltarel.android.model.Address
import com.raltarel.android.model.Country
import com.raltarel.android.util.AddressFormatter
import com.raltarel.android.utils.CountryUtils

/**
 * The address form's rules: fills the fields from an address, checks them before a save (a
 * postcode of the country's shape, a house number, and for the German form street and city), and
 * while a Dutch postcode and number are typed tells whether they are still the known address,
 * whose street and city the address box shows.
 */
class AddressPresenter(
    private val addressFormatter: AddressFormatter,
    private val countryCode: String
) {
    private var view: AddressFormContract? = null
    private var address: Address? = null

    private val isNl: Boolean
        get() = CountryUtils.isNetherlands(countryCode)

    fun attach(view: AddressFormContract) {
        this.view = view
    }

    fun detach() {
        view = null
    }

    fun updateAddress(address: Address) {
        this.address = address
        val view = view ?: return
        if (isNl) {
            view.setZipCodeNL(address.postcode)
            view.setHouseNumberNL(address.houseNumber.toString())
            view.setHouseNumberExtensionNL(address.houseNumberExt.orEmpty())
            showAddressBox(address)
        } else {
            view.setZipcodeDE(address.postcode)
            view.setStreetDE(address.street)
            view.setHouseNumberDE(address.houseNumber.toString())
            view.setHouseNumberExtensionDE(address.houseNumberExt.orEmpty())
            view.setCityDE(address.city)
        }
    }

    /** Shows each wrong field's error state and the banner's message; true when all are right. */
    fun validate(zipcode: String, houseNumber: String, street: String?, city: String?): Boolean {
        val country = if (isNl) Country.NL else Country.valueOf(countryCode.uppercase())
        var valid = true
        if (!addressFormatter.isValidPostcode(zipcode, country)) {
            view?.showZipCodeError()
            view?.showPostcodeInvalidError()
            valid = false
        }
        if (houseNumber.isBlank()) {
            view?.showHouseNumberError()
            view?.showHouseNumberEmptyError()
            valid = false
        } else if (!HOUSE_NUMBER.matches(houseNumber)) {
            view?.showHouseNumberError()
            view?.showAddressInvalidError()
            valid = false
        }
        if (street != null && street.isBlank()) {
            view?.showStreetError()
            view?.showAddressInvalidError()
            valid = false
        }
        if (city != null && city.isBlank()) {
            view?.showCityError()
            view?.showAddressInvalidError()
            valid = false
        }
        return valid
    }

    /**
     * A Dutch postcode and house number: the box keeps the known street and city (with its check)
     * while they are those of the known address, and is cleared for any other one.
     */
    fun lookupAddress(zipcode: String, houseNumber: String, houseNumberExt: String) {
        val view = view ?: return
        val known = address
        if (known != null && addressFormatter.formatPostcode(zipcode, Country.NL) == known.postcode &&
            houseNumber == known.houseNumber.toString() && houseNumberExt == known.houseNumberExt.orEmpty()
        ) {
            showAddressBox(known)
        } else {
            view.clearFields()
        }
    }

    private fun showAddressBox(address: Address) {
        view?.setAddressBoxStreetNL(listOfNotNull(address.street, "${address.houseNumber}${address.houseNumberExt.orEmpty()}").joinToString(" ").trim())
        view?.setAddressBoxCityNL(listOfNotNull(address.postcode, address.city).joinToString(" ").trim())
        view?.hideAddressProgress()
        view?.showAddressCheck()
    }

    private companion object {
        val HOUSE_NUMBER = Regex("[1-9][0-9]{0,4}")
    }
}
