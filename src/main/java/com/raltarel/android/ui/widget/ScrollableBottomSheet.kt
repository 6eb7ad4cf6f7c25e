package com.raltarel.android.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * This custom bottom sheet behaviour keeps track of its underlying nested scroll view
 * and prevents dragging the bottom sheet when the scroll view is not at the top position.
 */
class ScrollableBottomSheet<V : View>(context: Context, attrs: AttributeSet?) : BottomSheetBehavior<V>(context, attrs) {
    private var scrolledToTop = true

    override fun onStartNestedScroll(coordinatorLayout: CoordinatorLayout, child: V, directTargetChild: View, target: View, axes: Int, type: Int): Boolean {
        // This is decided once per nested scroll. A target not at the top blocks sheet dragging
        // for the whole gesture.
        scrolledToTop = target.scrollY == 0
        return super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type)
    }

    override fun onStopNestedScroll(coordinatorLayout: CoordinatorLayout, child: V, target: View, type: Int) {
        // Resets so the next gesture starts unblocked.
        scrolledToTop = true
        super.onStopNestedScroll(coordinatorLayout, child, target, type)
    }

    override fun onNestedPreScroll(coordinatorLayout: CoordinatorLayout, child: V, target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        // Skipping super leaves consumed untouched, so the scroll view receives all of dy.
        if (scrolledToTop) {
            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type)
        }
    }

    companion object {
        /**
         * Retrieve the associated [ScrollableBottomSheet] behaviour from a view in a widget.
         */
        fun <V : View> from(view: V): ScrollableBottomSheet<V> {
            val params = view.layoutParams
            if (params !is CoordinatorLayout.LayoutParams) {
                throw IllegalArgumentException("The view is not a child of CoordinatorLayout")
            }

            // A plain BottomSheetBehavior is rejected too, with this same message.
            val behavior = params.behavior as? ScrollableBottomSheet<*>
                ?: throw IllegalArgumentException("The view is not associated with BottomSheetBehavior")

            // V is erased, so the caller's view type is not verified by this cast.
            @Suppress("UNCHECKED_CAST")
            return behavior as ScrollableBottomSheet<V>
        }
    }
}
