package com.raltarel.android.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import com.google.android.material.appbar.AppBarLayout

/**
 * Behavior for an AppBarLayout that also stops the non-touch nested scroll of the scroll target when a non-touch
 * scroll reaches an edge of the app bar.
 */
class AppBarLayoutBehavior(context: Context?, attrs: AttributeSet?) :
    AppBarLayout.Behavior(context, attrs) {

    // For non-touch (type 1) scrolls, acts on the target once the app bar is fully expanded or collapsed
    private fun handleScrollAtEdge(dy: Int, child: AppBarLayout, target: View, type: Int) {
        if (type == 1) {
            val currentOffset = topAndBottomOffset
            // Offset 0 means fully expanded and -totalScrollRange fully collapsed. Only a scroll
            // pushing past the edge already reached qualifies.
            if ((dy < 0 && currentOffset == 0) || (dy > 0 && currentOffset == -child.totalScrollRange)) {
                ViewCompat.stopNestedScroll(target, 1)
            }
        }
    }

    override fun onNestedPreScroll(
        coordinatorLayout: CoordinatorLayout,
        child: AppBarLayout,
        target: View,
        dx: Int,
        dy: Int,
        consumed: IntArray,
        type: Int
    ) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type)
        handleScrollAtEdge(dy, child, target, type)
    }

    override fun onNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: AppBarLayout,
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        type: Int
    ) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type)
        // Only the unconsumed distance is checked here, while the pre-scroll checks the full dy.
        handleScrollAtEdge(dyUnconsumed, child, target, type)
    }
}
