package com.raltarel.android.extensions

import android.graphics.Rect
import android.view.View

/**
 * The view's bounds on the screen (left, top, right, bottom in raw screen coordinates, as touch
 * events' rawX/rawY are), or null while it is not laid out.
 */
val View.toolbarHostLayout: Rect?
    get() {
        if (width == 0 && height == 0) return null
        val location = IntArray(2)
        getLocationOnScreen(location)
        return Rect(location[0], location[1], location[0] + width, location[1] + height)
    }
