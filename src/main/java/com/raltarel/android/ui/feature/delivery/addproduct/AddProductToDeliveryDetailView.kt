/*
 * Adds a cancel label below the add-product button of the inherited view, centred horizontally.
 * The label is built in code and appended as a child. A ConstraintSet then clones the layout's
 * current constraints, anchors the label, and writes the constraints back. The label's click
 * action is supplied later through setViewOnClickListener, which touches only this label.
 */
package com.raltarel.android.ui.feature.delivery.addproduct

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.widget.TextViewCompat
import com.raltarel.android.R
import io.github.inflationx.calligraphy3.TypefaceUtils

/**
 * Detail variant of the add-product view that adds a cancel button, horizontally centred below
 * R.id.addProductButton.
 */
class AddProductToDeliveryDetailView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AddProductToDeliveryView(context, attrs, defStyleAttr), AddProductCallback {

    /**
     * Built in a property initializer, which runs before the init block below, so the label exists
     * when the block configures it.
     */
    private val cancelButton = TextView(context)

    init {
        with(cancelButton) {
            // The text appearance is applied first, so the typeface loaded from assets on the next
            // lines replaces any font the style sets.
            TextViewCompat.setTextAppearance(this, R.style.Text_Label2_Gray3)
            val fontPath = context.resources.getString(R.string.font_roboto_medium)
            typeface = TypefaceUtils.load(context.resources.assets, fontPath)
            setText(R.string.DeliveryOverview_DeliveryDetail_CancelDeliveryButton_Title_COPY)
            val padding = resources.getDimensionPixelSize(R.dimen.spacing_16)
            setPadding(padding, padding, padding, padding)
            gravity = Gravity.CENTER
            // The id has to be set before addView and the ConstraintSet calls, because the set
            // refers to the label only by this id.
            id = R.id.txt_cancel_delivery_action
        }
        // The label must be a child before clone() runs, or the cloned set would have no entry for
        // it.
        addView(cancelButton)

        ConstraintSet().apply {
            clone(this@AddProductToDeliveryDetailView)
            setVisibility(cancelButton.id, View.VISIBLE)
            // R.id.addProductButton must exist in this layout for the top anchor to resolve.
            connect(
                /* startID = */ cancelButton.id,
                /* startSide = */ ConstraintSet.TOP,
                /* endID = */ R.id.addProductButton,
                /* endSide = */ ConstraintSet.BOTTOM,
                /* margin = */ resources.getDimensionPixelSize(R.dimen.spacing_24)
            )
            // Tying both the end edge and the start edge to the parent, with no margins, centres
            // the label horizontally.
            connect(
                /* startID = */ cancelButton.id,
                /* startSide = */ ConstraintSet.END,
                /* endID = */ ConstraintSet.PARENT_ID,
                /* end_side = */ ConstraintSet.END
            )
            connect(
                /* startID = */ cancelButton.id,
                /* startSide = */ ConstraintSet.START,
                /* endID = */ ConstraintSet.PARENT_ID,
                /* end_side = */ ConstraintSet.START
            )
            applyTo(this@AddProductToDeliveryDetailView)
        }
    }

    /**
     * Only the cancel label gets the listener; the clicks of the inherited add-product view are
     * not affected.
     */
    fun setViewOnClickListener(onClickListener: OnClickListener) {
        cancelButton.setOnClickListener(onClickListener)
    }

}
