package com.raltarel.android.ui.util.label

import android.content.Context
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView

/** Builds the label of a product's size (e.g. "XL"). */
class SizeLabelFactory {
    fun create(context: Context, label: String): TextView = AppCompatTextView(context).apply { text = label }
}
