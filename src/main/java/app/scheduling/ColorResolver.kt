/*
 * Maps PicnicColor values to Android color resource ids, and through ContextCompat to resolved
 * color ints, so views can be tinted from model colors. getColorResId holds the whole mapping, and
 * resolveColor only wraps it for callers that have a Context.
 */
package app.scheduling

import android.content.Context

import com.raltarel.android.R
import com.raltarel.android.model.PicnicColor

import androidx.core.content.ContextCompat

class ColorResolver {

    /**
     * Returns a resource id, not a color value, so callers must still resolve it through
     * ContextCompat or ResourcesCompat.
     */
    fun getColorResId(color: PicnicColor?): Int {
        val colorRes =
            when (color) {
                PicnicColor.BLACK -> R.color.black
                PicnicColor.BLUE1 -> R.color.blue_1
                PicnicColor.BLUE2 -> R.color.blue_2
                PicnicColor.GREEN1 -> R.color.green_1
                PicnicColor.GREEN2 -> R.color.green_2
                PicnicColor.GREEN3 -> R.color.green_3
                PicnicColor.GREEN4 -> R.color.green_4
                PicnicColor.GREEN5 -> R.color.green_5
                PicnicColor.GREY0 -> R.color.grey_0
                PicnicColor.GREY1 -> R.color.grey_1
                PicnicColor.GREY2 -> R.color.grey_2
                PicnicColor.GREY3 -> R.color.grey_3
                PicnicColor.GREY4 -> R.color.grey_4
                PicnicColor.ORANGE1 -> R.color.orange_1
                PicnicColor.RED1 -> R.color.red_1
                PicnicColor.RED2 -> R.color.red_2
                PicnicColor.WHITE -> R.color.white
                PicnicColor.YELLOW1 -> R.color.yellow_1
                PicnicColor.YELLOW2 -> R.color.yellow_2
                // null, GREY5 and any other color fall back to grey_5
                else -> R.color.grey_5
            }
        return colorRes
    }

    /**
     * Takes a non-null color, so the null fallback matters only to direct getColorResId callers.
     */
    fun resolveColor(context: Context, color: PicnicColor): Int {
        return ContextCompat.getColor(context, getColorResId(color))
    }
}
