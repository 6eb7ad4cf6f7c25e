/*
 * Smooth scroller that ends horizontal scrolls with the target item aligned to the list's start
 * edge.
 */
package com.raltarel.android.ui.fragment.list.saleable

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

class SubCategorySmoothScroller(context: Context?) : LinearSmoothScroller(context) {
    override fun getHorizontalSnapPreference(): Int {
        return SNAP_TO_START
    }
}
