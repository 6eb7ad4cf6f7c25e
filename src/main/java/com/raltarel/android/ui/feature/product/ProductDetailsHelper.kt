package com.raltarel.android.ui.feature.product

import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.raltarel.android.model.decorators.labels.ProductStatusDecorator

/** Places the product-detail labels in their layouts. */
class ProductDetailsHelper {

    /**
     * Adds a status label to [layout]: a flag at its top start corner, a badge at its top end
     * corner, [spacing] pixels in from the edges.
     */
    fun placeOnConstraints(view: View, layout: ConstraintLayout, type: ProductStatusDecorator.AppearanceType, spacing: Int) {
        layout.addView(view, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT))
        val side = if (type == ProductStatusDecorator.AppearanceType.BADGE) ConstraintSet.END else ConstraintSet.START
        ConstraintSet().apply {
            clone(layout)
            connect(view.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, spacing)
            connect(view.id, side, ConstraintSet.PARENT_ID, side, spacing)
            applyTo(layout)
        }
    }

    /** Appends a label to the labels' flow box. */
    fun addToFlexBox(view: View, flexBox: ViewGroup) {
        flexBox.addView(view)
    }

    /** Adds a label to [layout] below the views [belowIds] (the lowest of them), at the start. */
    fun attachLabel(view: View, layout: ConstraintLayout, vararg belowIds: Int) {
        layout.addView(view, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT))
        ConstraintSet().apply {
            clone(layout)
            belowIds.lastOrNull()?.let { connect(view.id, ConstraintSet.TOP, it, ConstraintSet.BOTTOM) }
            connect(view.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            applyTo(layout)
        }
    }
}
