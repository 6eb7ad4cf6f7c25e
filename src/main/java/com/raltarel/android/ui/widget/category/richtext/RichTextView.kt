/*
 * A LinearLayout that creates one TextView in code, styles and pads it from resources, and shows a
 * placeholder's message after passing it through an injected TextFormatter. The formatter is
 * injected in the constructor, so bindPlaceholder only works on a fully constructed view.
 */
package com.raltarel.android.ui.widget.category.richtext

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import com.raltarel.android.R
import com.raltarel.android.model.placeholder.RichTextPlaceholder
import app.instance.InstanceHolder
import javax.inject.Inject
import common.TextFormatter

class RichTextView : LinearLayout {

    /**
     * Set by the inject call in the constructor; reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var formatter: TextFormatter

    private lateinit var richTextView: TextView

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        super(context, attrs, defStyleAttr) {
        // Injection runs before setupTextView, so the formatter is ready by the time any binding
        // can happen.
        InstanceHolder.getInstance().inject(this)
        setupTextView()
    }

    private fun setupTextView() {
        richTextView = TextView(context)
        richTextView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        TextViewCompat.setTextAppearance(richTextView, R.style.Text_Text2_Gray5)

        val sPaddingTop = resources.getDimensionPixelSize(R.dimen.spacing_8)
        val sPaddingBottom = resources.getDimensionPixelSize(R.dimen.spacing_16)
        val sPaddingHorizontal = resources.getDimensionPixelSize(R.dimen.spacing_12)
        // Left and right share one dimension, while top and bottom each use their own.
        richTextView.setPadding(sPaddingHorizontal, sPaddingTop, sPaddingHorizontal, sPaddingBottom)

        // Index 0 puts the text view ahead of any children already present.
        addView(richTextView, 0)
    }

    fun bindPlaceholder(item: RichTextPlaceholder) {
        // Each call replaces the whole text.
        richTextView.text = formatter.format(item.message)
    }
}
