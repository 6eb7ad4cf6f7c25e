package com.raltarel.android.extensions

import android.view.View
import android.view.ViewGroup

/** Layout adjustments for views laid over a screen's content. */
object ToolbarStyler {
    /** Sets the given margins of [view] (the others stay) and lays it out again. */
    fun updateMargins(view: View, top: Int? = null, end: Int? = null, bottom: Int? = null) {
        val params = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        top?.let { params.topMargin = it }
        end?.let { params.marginEnd = it }
        bottom?.let { params.bottomMargin = it }
        view.layoutParams = params
    }
}
