package com.raltarel.android.ui.util.label

import android.content.Context
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView

/** Builds the label of how a product's packaging is reused (e.g. "Returnable"). */
class PackagingReuseTypeLabelFactory {
    enum class LabelStyle { BIG }

    fun create(context: Context, type: String, style: LabelStyle): TextView = AppCompatTextView(context).apply { text = type }
}
