package views

import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat

/** Touch feedback of tappable icon views (ui/widget/toolbar/ToolbarButton). */
object ViewPaddingUtils {

    /** A borderless ripple over the view, from the theme. */
    fun setupTouchFeedback(view: View) {
        val value = TypedValue()
        if (view.context.theme.resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, value, true)) {
            view.foreground = ContextCompat.getDrawable(view.context, value.resourceId)
        }
    }

    /** After a change of the view's state: it takes focus (and shows feedback) only while clickable. */
    fun updateTouchFeedback(view: View) {
        view.isFocusable = view.isClickable
        view.foreground?.jumpToCurrentState()
    }
}
