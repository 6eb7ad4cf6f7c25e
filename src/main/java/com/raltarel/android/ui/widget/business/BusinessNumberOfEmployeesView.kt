/*
 * A Spinner that offers every BusinessEmployeesRange value, wrapped in a HintSpinnerAdapter that
 * adds a hint string. Reading and writing go through maxValue: selectedValue returns the chosen
 * range's maxValue, and setValue finds the range with that maxValue and selects its position in
 * the wrapping adapter.
 */
package com.raltarel.android.ui.widget.business

import android.content.Context
import android.util.AttributeSet
import android.widget.ArrayAdapter
import android.widget.Spinner
import app.list.HintSpinnerAdapter
import com.raltarel.android.R
import com.raltarel.android.model.BusinessEmployeesRange

class BusinessNumberOfEmployeesView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : Spinner(context, attrs, defStyleAttr) {

    private lateinit var employeesRangeAdapter: HintSpinnerAdapter<BusinessEmployeesRange>

    val selectedValue: Int?
        get() {
            // Nullable cast, so the getter yields null when nothing is selected instead of
            // throwing.
            val selectedItem = selectedItem as BusinessEmployeesRange?
            return selectedItem?.maxValue
        }

    init {
        setupAdapter(context)
    }

    private fun setupAdapter(context: Context) {
        val adapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, BusinessEmployeesRange.values())
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        // The wrapper is kept in a field so setValue can turn a range into a position through
        // getSpinnerPosition.
        employeesRangeAdapter = HintSpinnerAdapter(adapter, R.string.Generic_InputField_CompanyEmployeesInputField_HelperEmpty_COPY, context)
        setAdapter(employeesRangeAdapter)
    }

    fun setValue(integer: Int?) {
        var rangeFromValue: BusinessEmployeesRange? = null
        for (range in BusinessEmployeesRange.values()) {
            if (integer != null && range.maxValue == integer) {
                rangeFromValue = range
                break
            }
        }
        val value = rangeFromValue ?: return
        setSelection(employeesRangeAdapter.getSpinnerPosition(value))
    }
}
