package com.raltarel.android.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.raltarel.android.util.DimensionUtils

class CollapseBehavior<V : View>(context: Context, attrs: AttributeSet) :
    CoordinatorLayout.Behavior<V>(context, attrs) {
    /**
     * Extra margin above the collapsed sheet. With a 2000 px parent, peekHeight 300 and this at
     * 200 px, the threshold is 2000 - 300 - 200 = 1500.
     */
    private val offset: Float = DimensionUtils.dpToPx(100.0f)

    override fun layoutDependsOn(parent: CoordinatorLayout, child: V, dependency: View): Boolean {
        return hasBottomSheetBehavior(dependency)
    }

    /**
     * Resizes the child so that it ends at the top of a dependency that has a [BottomSheetBehavior].
     */
    override fun onDependentViewChanged(parent: CoordinatorLayout, child: V, dependency: View): Boolean {

        // Check if we have a bottom sheet
        if (!hasBottomSheetBehavior(dependency)) {
            // Not a bottom sheet, so the child is left unchanged.
            return false
        }

        // If we do have a sheet, find the [BottomSheetBehavior]
        val behavior = (dependency.layoutParams as CoordinatorLayout.LayoutParams)
            .behavior as? BottomSheetBehavior<*> ?: return false

        // Nothing to do without a positive value.
        val peekHeight: Int = behavior.peekHeight
        if (peekHeight <= 0) {
            return false
        }

        // Hide the view if necessary
        val threshold = (parent.height - peekHeight) - offset
        // Only while the sheet top is at or below the threshold does the child get sized to end at
        // it.
        if (dependency.top >= threshold) {
            // Reset height
            if (dependency.top > 0) {
                val layoutParams = child.layoutParams as CoordinatorLayout.LayoutParams
                // Skip the reassignment when the height already matches, to avoid requesting
                // another layout pass.
                if (layoutParams.height != dependency.top) {
                    layoutParams.height = dependency.top
                    child.layoutParams = layoutParams
                }
            }

            return true
        } else {
            return false
        }
    }

    private fun hasBottomSheetBehavior(view: View): Boolean {
        val layoutParams = view.layoutParams
        return if (layoutParams is CoordinatorLayout.LayoutParams) {
            layoutParams.behavior is BottomSheetBehavior<*>
        } else {
            false
        }
    }
}
