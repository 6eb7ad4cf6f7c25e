package com.raltarel.android.ui.widget.details

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.raltarel.android.model.DetailPageSection

/** One section of a product's detail page: its title, then each subsection's title and text. */
class DetailPageSectionView(context: Context) : LinearLayout(context) {
    init {
        orientation = VERTICAL
    }

    fun setData(section: DetailPageSection) {
        removeAllViews()
        section.title?.let { addText(it) }
        section.items.orEmpty().forEach { sub ->
            listOfNotNull(sub.title, sub.text, sub.additionalInfo).forEach { addText(it) }
        }
    }

    private fun addText(text: String) {
        addView(TextView(context).apply { this.text = text })
    }
}
