package com.raltarel.android.util

import android.content.Context
import android.content.res.Resources
import android.view.View
import androidx.core.content.ContextCompat
import com.raltarel.android.R
import android.view.ViewGroup
import com.google.android.material.textfield.TextInputLayout

/**
 * View measuring helpers for the start-up choice screen, and the sizes and price colours of the
 * product views.
 */
object DimensionUtils {

    /** Measures [view] at its own size, so its measured size is known before it is laid out again. */
    fun measure(view: View) {
        view.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
    }

    /** The top of [view] relative to [ancestor], adding the tops of the views in between. */
    fun getRelativeTop(ancestor: View, view: View): Int {
        var top = view.top
        var parent = view.parent
        while (parent is ViewGroup && parent !== ancestor) {
            top += parent.top
            parent = parent.parent
        }
        return top
    }

    /**
     * Marks a form field as wrong (or right again). The message is shown elsewhere (the form's
     * banner), so the field gets a blank one: enough to draw it in the error colour.
     */
    @JvmStatic
    fun setErrorState(layout: TextInputLayout, error: Boolean) {
        layout.error = if (error) " " else null
    }

    /** [dp] in pixels of this device's screen. */
    fun dpToPx(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density

    /** [px] pixels in dp, at the device's density. */
    fun toDp(px: Float): Float = px / Resources.getSystem().displayMetrics.density

    /** The colour of a price: red for a discounted one, black otherwise. */
    fun getPriceTextColor(context: Context, discounted: Boolean): Int =
        ContextCompat.getColor(context, if (discounted) R.color.red_1 else R.color.black)
}
