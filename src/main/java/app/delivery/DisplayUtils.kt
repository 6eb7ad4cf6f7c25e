/*
 * Provides stateless display helpers: dp and pixel conversion using the system display metrics,
 * ETA duration text from string resources, the basket anchor's screen position, an estimated tile
 * height, status colors, a horizontal center offset and field error marking.
 * getViewPositionOnScreen depends on findHostView, which walks the Context wrapper chain to a
 * TabNavigationActivity. It then converts that view's screen pixels to dp with pxToDp.
 * calculateTileWidth uses dpToPx for the fixed part of its estimate.
 */
package app.delivery

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import app.productTile.BasketPosition
import app.ui.AndroidUtils
import com.google.android.material.textfield.TextInputLayout
import com.raltarel.android.R
import com.raltarel.android.ui.activity.tabnavigation.TabNavigationActivity

object DisplayUtils {

    @JvmStatic
    fun formatEtaText(context: Context, timeSeconds: Long): String {
        // Negative durations throw IllegalArgumentException, while zero is accepted and falls
        // through to the almost-there text.
        require(timeSeconds >= 0) { "timeSeconds should be a positive integer" }

        // Splits the seconds into whole days, leftover hours and leftover minutes, and drops any
        // remaining seconds; for example, 90061 s becomes 1 day, 1 hour and 1 minute.
        val days = timeSeconds / 86400
        val hours = timeSeconds % 86400 / 3600
        val minutes = timeSeconds % 3600 / 60

        // The largest nonzero unit picks the template, so anything under 60 seconds yields the
        // almost-there text.
        return when {
            days > 0 -> context.getString(R.string.DeliveryMap_MapOverview_StatusSection_DaysTitle_COPY, days, hours, minutes)
            hours > 0 -> context.getString(R.string.DeliveryMap_MapOverview_StatusSection_HoursTitle_COPY, hours, minutes)
            minutes > 0 -> context.getString(R.string.DeliveryMap_MapOverview_StatusSection_MinutesTitle_COPY, minutes)
            else -> context.getString(R.string.DeliveryMap_MapOverview_StatusSection_AlmostThereTitle_COPY)
        }
    }

    @JvmStatic
    fun dpToPx(dp: Int): Int {
        // Uses the system Resources metrics rather than an app Context, and toInt truncates the
        // fractional pixels.
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            Resources.getSystem().getDisplayMetrics()
        ).toInt()
    }

    fun dpToPxFloat(dp: Float): Float{
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            Resources.getSystem().displayMetrics
        )
    }

    fun pxToDp(px: Int): Int {
        val displayMetrics = Resources.getSystem().displayMetrics
        // Divides by the density scale densityDpi / 160; for example, 300 px at 480 dpi becomes
        // 100 dp.
        return (px / (displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)).toInt()
    }

    fun getViewPositionOnScreen(currentContext: Context): BasketPosition? {
        // Returns null when no TabNavigationActivity is found in the context chain, or when its
        // basketView is null.
        val basketViewAnchor = findHostView(currentContext) ?: return null

        val basketIconPositions = IntArray(2)
        basketViewAnchor.getLocationOnScreen(basketIconPositions)

        // X is the horizontal center of the anchor and Y is its top edge, both converted from
        // pixels to dp.
        val basketIconX = pxToDp(basketIconPositions[0] + basketViewAnchor.width / 2)
        val basketIconY = pxToDp(basketIconPositions[1])
        return BasketPosition(basketIconX, basketIconY)
    }

    private fun findHostView(context: Context): View? {
        var currentContext = context

        // Unwraps one ContextWrapper per step through baseContext; reaching a Context that is not
        // a wrapper ends the search with null.
        while (currentContext is ContextWrapper) {
            if (currentContext is TabNavigationActivity) {
                return currentContext.basketView
            }
            currentContext = currentContext.baseContext
        }
        return null
    }

    /**
     * The result is an estimated tile height in pixels.
     */
    fun calculateTileWidth(parentView: ViewGroup): Int {
        val context = parentView.context

        // Tile margins
        val margins = parentView.resources.getDimensionPixelSize(R.dimen.list_item_tile_margin) * 3
        // Three tile margins are subtracted from the full screen width before the remainder is
        // halved; for example, a 1080 px screen with a 16 px margin gives (1080 - 48) / 2 = 516.
        val screenWidth = Resources.getSystem().displayMetrics.widthPixels

        // Continuing the example at density 3, the height is 354 + 357 = 711 px.
        val tileWidth = (screenWidth - margins) / 2
        // Estimated tile height: a fixed 118dp plus the scaled content area
        var tileHeight = dpToPx(118) + (tileWidth * 0.6923077f).toInt()

        // For tablet, tile is more compact
        val maxHeight = context.resources.getDimensionPixelSize(R.dimen.list_item_max_height)
        // Only tablets have the height capped at list_item_max_height, and other devices keep the
        // estimate.
        if (AndroidUtils.isTablet(context) && maxHeight < tileHeight) {
            tileHeight = maxHeight
        }

        return tileHeight
    }

    @JvmStatic
    fun getStatusColor(context: Context, positive: Boolean): Int {
        // positive selects red_1 and otherwise grey_5, both resolved against the context theme.
        return if (positive)
            ResourcesCompat.getColor(context.resources, R.color.red_1, context.theme)
        else
            ResourcesCompat.getColor(context.resources, R.color.grey_5, context.theme)
    }

    fun computeCenterOffset(
        parentView: View,
        relatedView: View,
        snappingEnabled: Boolean,
        offset: Int
    ): Int {

        // When snapping is enabled, no offset is applied.
        if (snappingEnabled) {
            return 0
        }

        // The gap is parentView.right minus relatedView.right. A gap no larger than offset yields
        // gap / 2. Otherwise the result is offset / 2 - (gap - offset) / 2 in integer math; for
        // example, gap 100 and offset 40 give 20 - 30 = -10.
        val centerOffsetX = if (parentView.right - relatedView.right <= offset) {
            (parentView.right - relatedView.right) / 2
        } else {
            offset / 2 - (parentView.right - offset - relatedView.right) / 2
        }

        return centerOffsetX
    }

    /**
     * Sets field error.
     *
     * @param view         the to be errored view
     * @param errorText    the error text to be set
     * @param requestFocus true if focus should be requested. This is irrespective of whether the error was actually set
     */
    fun setFieldError(view: View, errorText: CharSequence?, requestFocus: Boolean = true) {
        //Error can occur on TextInputLayout or a normal TextView
        if (view is TextInputLayout) {
            // A null errorText disables the error display, and only non-null text is assigned.
            view.isErrorEnabled = errorText != null
            if (errorText != null) {
                view.error = errorText
            }
        } else if (view is TextView) {
            // The icon gets its intrinsic bounds because TextView.setError expects a drawable
            // whose bounds are already set; a null errorText clears the error.
            val iconRedAlert = view.getContext().getDrawable(R.drawable.ic_input_field_error)
            if (iconRedAlert != null) {
                iconRedAlert.setBounds(
                    0, 0,
                    iconRedAlert.getIntrinsicWidth(),
                    iconRedAlert.getIntrinsicHeight()
                )
            }
            view.setError(errorText, iconRedAlert)
        }
        // Focus is requested for any view type, even one that is neither a TextInputLayout nor a
        // TextView.
        if (requestFocus) {
            view.requestFocus()
        }
    }
}
