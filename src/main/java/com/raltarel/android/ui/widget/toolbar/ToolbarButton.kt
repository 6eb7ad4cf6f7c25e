/*
 * A text view that acts as a toolbar icon button: it starts padded, with touch feedback set up and
 * clicks off, and becomes clickable once applyViewEntity sets its icon and background, after which
 * touch feedback is updated.
 */
package com.raltarel.android.ui.widget.toolbar

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.delivery.DisplayUtils
import views.ViewPaddingUtils

class ToolbarButton @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
    companion object {
        /**
         * Computed once when the companion loads, so every button shares this pixel value.
         */
        private val padding = DisplayUtils.dpToPx(12)
    }

    init {
        ViewPaddingUtils.setupTouchFeedback(this)
        setPadding(padding, padding, padding, padding)
        isClickable = false
    }

    fun applyViewEntity(viewEntity: ToolbarButton.ViewEntity) {
        background = ContextCompat.getDrawable(context, viewEntity.background)
        // The icon takes the left slot at its intrinsic size, and the other three slots are
        // cleared.
        setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, viewEntity.icon), null, null, null)
        isClickable = true
        ViewPaddingUtils.updateTouchFeedback(this)
    }

    data class ViewEntity(
            val icon: Int,
            val background: Int
    )
}
