package com.raltarel.android.ui.util.labels

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.raltarel.android.R
import com.raltarel.android.model.decorators.labels.ProductCharacteristics

/** Builds the labels of a product's characteristics (animal welfare, frozen, organic). */
class CharacteristicsLabelFactory {
    enum class Screen { PDP }

    fun createCharacteristicIcon(context: Context, characteristics: ProductCharacteristics, screen: Screen): View =
        label(context, context.getString(R.string.menu_label_animal_welfare))

    fun createFrozenIcon(context: Context, screen: Screen): View = label(context, context.getString(R.string.menu_label_frozen))

    fun createOrganicLabel(context: Context, screen: Screen): View = label(context, context.getString(R.string.menu_label_organic))

    private fun label(context: Context, text: String): TextView = AppCompatTextView(context).apply { this.text = text }
}
