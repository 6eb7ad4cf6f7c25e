package com.raltarel.android.ui.widget.details

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.raltarel.android.R
import com.raltarel.android.model.NutritionalValue
import com.raltarel.android.model.ProductContent

/** Writes a product's nutritional values, one row each (sub-values indented), into [root]'s table. */
class NutritionalInfoBinder(private val root: View) {

    fun bind(details: ProductContent) {
        val table = root.findViewById<LinearLayout>(R.id.product_detail_nutritional_values)
        table.removeAllViews()
        details.nutritionalValues.orEmpty().forEach { addRow(table, it, "") }
        table.visibility = if (table.childCount > 0) View.VISIBLE else View.GONE
    }

    private fun addRow(table: LinearLayout, value: NutritionalValue, indent: String) {
        table.addView(TextView(table.context).apply { text = "$indent${value.name}: ${value.value}" })
        value.subValues.orEmpty().forEach { addRow(table, it, "$indent  ") }
    }
}
