/*
 * Builds a pill-shaped label TextView from a string, a size style and two PicnicColor values,
 * which ColorResolver maps to color resources. The background is a rounded drawable tinted with
 * the background color. The padding is a fixed 6dp horizontally and 2dp vertically, converted to
 * pixels in the companion. The text is centred and set in a typeface loaded from assets, at the
 * path held in a string resource.
 */
package app.ui.pill

import android.content.Context
import android.content.res.ColorStateList
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import app.delivery.DisplayUtils
import app.scheduling.ColorResolver
import com.raltarel.android.R
import com.raltarel.android.model.PicnicColor
import io.github.inflationx.calligraphy3.TypefaceUtils

class PillTextViewFactory {

    private val textStyler = ColorResolver()

    fun createPillTextView(context: Context, text: String, type: TextStyle, textColor: PicnicColor, backgroundColor: PicnicColor): TextView = AppCompatTextView(context).apply {
            setText(text)
            setTextColor(ContextCompat.getColor(context, textStyler.getColorResId(textColor)))
            // TILE gives 14dp text and PDP gives 16dp; the else branch keeps the view's default
            // text size.
            when (type) {
                TextStyle.TILE -> setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                TextStyle.PDP -> setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
                else -> {
                }
            }
            setBackgroundResource(R.drawable.pill_background_transparent_rounded)
            // Tinting the drawable keeps its rounded shape; ColorStateList.valueOf applies the
            // same color in every view state.
            ViewCompat.setBackgroundTintList(
                this,
                ColorStateList.valueOf(ContextCompat.getColor(context, textStyler.getColorResId(backgroundColor)))
            )

            // Without the extra font padding, the small vertical padding set below is the visible
            // space above and below the text.
            includeFontPadding = false
            setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
            typeface = TypefaceUtils.load(context.resources.assets, context.resources.getString(R.string.font_inter_medium))
            gravity = Gravity.CENTER
        }

    /**
     * The pixel values are computed once, when the companion is first initialized, and every pill
     * built afterwards reuses them.
     */
    private companion object {
        @Deprecated("Needs refactoring")
        private val verticalPadding = DisplayUtils.dpToPx(2)

        @Deprecated("Needs refactoring")
        private val horizontalPadding = DisplayUtils.dpToPx(6)
    }

    enum class TextStyle {
        TILE, PDP
    }
}
