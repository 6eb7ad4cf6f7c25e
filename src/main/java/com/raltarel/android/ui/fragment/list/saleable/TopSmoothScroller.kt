/*
 * Smooth scroller that ends vertical scrolls with the target item aligned to the list's top edge.
 */
package com.raltarel.android.ui.fragment.list.saleable

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

class TopSmoothScroller(context: Context?) : LinearSmoothScroller(context) {
    override fun getVerticalSnapPreference(): Int {
        return SNAP_TO_START
    }
}
