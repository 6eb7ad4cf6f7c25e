package com.raltarel.android.utils

import com.raltarel.android.model.Country

/** Tells the countries apart by their ISO 3166 alpha-2 code, in any letter case. */
object CountryUtils {
    fun isNetherlands(country: String?): Boolean = Country.NL.name.equals(country, ignoreCase = true)

    fun isGermany(country: String?): Boolean = Country.DE.name.equals(country, ignoreCase = true)
}
