package com.raltarel.android.util

import android.content.res.Resources
import android.view.View
import android.view.ViewGroup

/**
 * View measuring helpers for the start-up choice screen.
 */
object DimensionUtils {

    /** Measures [view] at its own size, so its measured size is known before it is laid out again. */
    fun measure(view: View) {
        view.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
    }

    /** The top of [view] relative to [ancestor], adding the tops of the views in between. */
    fun getRelativeTop(ancestor: View, view: View): Int {
        var top = view.top
        var parent = view.parent
        while (parent is ViewGroup && parent !== ancestor) {
            top += parent.top
            parent = parent.parent
        }
        return top
    }

    /** [dp] in pixels of this device's screen. */
    fun dpToPx(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density
}
