package com.raltarel.android.extensions

import android.graphics.Rect
import android.view.View

/** Where views sit on the screen, for placing what floats over them. */
object ToolbarStyler {

    /** The [view]'s bounds in screen coordinates. */
    fun getViewRect(view: View): Rect {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        return Rect(location[0], location[1], location[0] + view.width, location[1] + view.height)
    }
}
