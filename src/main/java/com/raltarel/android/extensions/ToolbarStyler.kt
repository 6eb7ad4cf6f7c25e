package com.raltarel.android.extensions

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.appcompat.widget.Toolbar

/** Where views sit on the screen, for placing what floats over them, and their margins there. */
object ToolbarStyler {

    /** The [view]'s bounds in screen coordinates. */
    fun getViewRect(view: View): Rect {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        return Rect(location[0], location[1], location[0] + view.width, location[1] + view.height)
    }

    /** Sets the given margins of [view] (the others stay) and lays it out again. */
    fun updateMargins(view: View, top: Int? = null, end: Int? = null, bottom: Int? = null) {
        val params = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        top?.let { params.topMargin = it }
        end?.let { params.marginEnd = it }
        bottom?.let { params.bottomMargin = it }
        view.layoutParams = params
    }

    /** A toolbar in [background] with its back arrow and title in [foreground] (the bad-quality photo screen). */
    fun styleLightBackArrow(toolbar: Toolbar, @ColorRes background: Int, @ColorRes foreground: Int) =
        toolbar.applyColors(background, foreground)
}
