package com.raltarel.android.ui.util.labels

import android.content.Context
import com.raltarel.android.ui.widget.labels.OrderedLabelView

/** Builds the "in your order" label. */
class OrderedLabelFactory {
    fun createOrderedLabel(context: Context, text: String, screen: OrderedLabelView.Screen): OrderedLabelView =
        OrderedLabelView(context, screen).apply { this.text = text }
}
