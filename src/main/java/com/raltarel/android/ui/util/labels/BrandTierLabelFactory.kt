package com.raltarel.android.ui.util.labels

import android.content.Context
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.raltarel.android.model.decorators.labels.ProductBrandTierDecorator
import java.util.Locale

/** Builds a product's brand-tier label: the tier's name, with its origin when there is one. */
class BrandTierLabelFactory {
    enum class Screen { PDP }

    fun createBrandTierLabel(context: Context, screen: Screen, type: ProductBrandTierDecorator.TierType, text: String?): TextView =
        AppCompatTextView(context).apply {
            val tier = type.name.lowercase(Locale.ROOT).replaceFirstChar { it.titlecase(Locale.ROOT) }
            this.text = if (text.isNullOrEmpty()) tier else "$tier · $text"
        }
}
