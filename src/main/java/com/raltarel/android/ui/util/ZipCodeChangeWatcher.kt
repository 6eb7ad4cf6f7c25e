package com.raltarel.android.ui.util

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Watches a Dutch postcode field: once four digits and two letters are typed, the house number is
 * next (or its extension, when the number is already filled in), as on the registration form.
 */
class ZipCodeChangeWatcher(
    private val houseNumber: EditText,
    private val houseNumberExtension: EditText
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        if (!COMPLETE.matches(s?.toString()?.replace(" ", "").orEmpty())) return
        // Only when the postcode field is the one being typed in.
        if (houseNumber.rootView.findFocus() !is EditText || houseNumber.hasFocus() || houseNumberExtension.hasFocus()) return
        if (houseNumber.text.isNullOrBlank()) houseNumber.requestFocus() else houseNumberExtension.requestFocus()
    }

    private companion object {
        val COMPLETE = Regex("[1-9][0-9]{3}[A-Za-z]{2}")
    }
}
