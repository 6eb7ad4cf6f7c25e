package com.raltarel.android.util

import com.raltarel.android.model.Country
import java.util.Locale

/**
 * Puts the address parts the registration and activation forms send into the form the backend
 * keeps, and tells whether a postcode has its country's shape (NL "1234 AB", DE "12345").
 */
class AddressFormatter {

    /** Spaces dropped and letters upper-cased; a Dutch postcode gets its space before the letters. */
    fun formatPostcode(postcode: String, country: Country): String {
        val compact = postcode.replace(" ", "").trim().uppercase(Locale.ROOT)
        return if (country == Country.NL && NL_POSTCODE.matches(compact)) "${compact.take(4)} ${compact.drop(4)}" else compact
    }

    fun isValidPostcode(postcode: String, country: Country): Boolean {
        val compact = postcode.replace(" ", "").trim().uppercase(Locale.ROOT)
        return when (country) {
            Country.NL -> NL_POSTCODE.matches(compact)
            Country.DE -> DE_POSTCODE.matches(compact)
            Country.FR -> FR_POSTCODE.matches(compact)
        }
    }

    private companion object {
        val NL_POSTCODE = Regex("[1-9][0-9]{3}[A-Z]{2}")
        val DE_POSTCODE = Regex("[0-9]{5}")
        val FR_POSTCODE = Regex("[0-9]{5}")
    }
}
