package com.raltarel.android.ui.widget.labels

import android.content.Context
import androidx.appcompat.widget.AppCompatTextView

/** The label saying how many of a product are already in the order. */
class OrderedLabelView(context: Context, val screen: Screen) : AppCompatTextView(context) {
    /** Where the label is shown. */
    enum class Screen { PDP }
}
