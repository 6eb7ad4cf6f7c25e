/*
 * A Spinner listing the sector strings from the B2b_Sector_List array resource, wrapped in a
 * HintSpinnerAdapter that adds a hint string. selectedValue gives the selected item's text, and
 * setValue selects the position the wrapper reports for a given string.
 */
package com.raltarel.android.ui.widget.business

import android.content.Context
import android.util.AttributeSet
import android.widget.ArrayAdapter
import android.widget.Spinner
import app.list.HintSpinnerAdapter
import com.raltarel.android.R

class BusinessSectorView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : Spinner(context, attrs, defStyleAttr) {

    private lateinit var sectorAdapter: HintSpinnerAdapter<CharSequence>

    val selectedValue: String?
        get() {
            // Converts the CharSequence item to a String. The result is null when no item is
            // selected.
            return selectedItem?.toString()
        }

    init {
        setupAdapter(context)
    }

    private fun setupAdapter(context: Context) {
        val adapter = ArrayAdapter.createFromResource(context, R.array.B2b_Sector_List, android.R.layout.simple_spinner_item)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        sectorAdapter = HintSpinnerAdapter(adapter, R.string.Generic_InputField_CompanySectorInputField_HelperEmpty_COPY, context)
        setAdapter(sectorAdapter)
    }

    fun setValue(s: String?) {
        // A null argument keeps whatever is currently selected.
        if (s != null) {
            setSelection(sectorAdapter.getSpinnerPosition(s))
        }
    }
}
