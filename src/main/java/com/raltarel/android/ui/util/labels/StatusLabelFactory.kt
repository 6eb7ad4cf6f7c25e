package com.raltarel.android.ui.util.labels

import android.content.Context
import android.widget.TextView
import app.ui.pill.PillTextViewFactory
import app.ui.pill.PillTextViewFactory.TextStyle
import com.raltarel.android.model.PicnicColor
import com.raltarel.android.model.decorators.labels.ProductStatusDecorator

/** Builds a product's status label (a flag or a badge), a pill in the status's colours. */
class StatusLabelFactory {
    enum class Size { BIG }

    fun createStatusLabel(
        context: Context, type: ProductStatusDecorator.AppearanceType, size: Size, text: String,
        textColor: PicnicColor, backgroundColor: PicnicColor
    ): TextView = PillTextViewFactory().createPillTextView(context, text, TextStyle.PDP, textColor, backgroundColor)
}
