/*
 * Carries update details and autocomplete-enabled countries; every field is nullable, so readers
 * must handle absence.
 */
package com.raltarel.android.model.wrapper

data class UpdateInformation(
    val addressAutocompleteEnabledCountries: ArrayList<String?>?,
    val localizedTitle: String?,
    val localizedMessage: String?,
    val updateRequired: Boolean?,
    val updateUrl: String?
)
