package com.raltarel.android.ui.util.labels

import android.content.Context
import android.widget.TextView
import app.ui.pill.PillTextViewFactory
import app.ui.pill.PillTextViewFactory.TextStyle
import com.raltarel.android.model.PicnicColor

/** Builds a product's promotion label, a pill in the promotion's colours. */
class PromoLabelFactory {
    /** Where the label is shown. */
    enum class Screen { PDP }

    fun createPromoLabel(context: Context, label: String, screen: Screen, textColor: PicnicColor, backgroundColor: PicnicColor): TextView =
        PillTextViewFactory().createPillTextView(context, label, TextStyle.PDP, textColor, backgroundColor)
}
