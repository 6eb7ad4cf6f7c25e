package com.raltarel.android.ui.widget.toolbar

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView as f_2
import androidx.core.content.ContextCompat as ResourceDrawables
import app.delivery.DisplayUtils as DimenUtils
import views.ViewPaddingUtils

class ToolbarButton @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : f_2(context, attrs, defStyleAttr) {
    companion object {
        /**
         * Converted once and shared by all instances.
         */
        private val padding = DimenUtils.dpToPx(12)
    }

    init {
        ViewPaddingUtils.setupTouchFeedback(this)
        setPadding(padding, padding, padding, padding)
        // Stays non-clickable until applyViewEntity supplies an icon and background.
        isClickable = false
    }

    fun applyViewEntity(viewEntity: ToolbarButton.ViewEntity) {
        background = ResourceDrawables.getDrawable(context, viewEntity.background)
        // Icon goes on the left only, sized to its intrinsic bounds.
        setCompoundDrawablesWithIntrinsicBounds(ResourceDrawables.getDrawable(context, viewEntity.icon), null, null, null)
        isClickable = true
        // Runs last, after the background and clickability have changed.
        ViewPaddingUtils.updateTouchFeedback(this)
    }

    data class ViewEntity(
            val icon: Int,
            val background: Int
    )
}
