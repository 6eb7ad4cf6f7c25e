package zh

import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

/** Padding of a view, and the colours of a toolbar (background, navigation and overflow icons). */
object ViewPaddingUtils {
    fun setPadding(
        view: View,
        left: Int = view.paddingLeft,
        top: Int = view.paddingTop,
        right: Int = view.paddingRight,
        bottom: Int = view.paddingBottom
    ) = view.setPadding(left, top, right, bottom)

    /** Colours from resources: [backgroundRes] behind the toolbar, [iconRes] on its icons. */
    fun setToolbarColors(toolbar: Toolbar, backgroundRes: Int, iconRes: Int) {
        val context = toolbar.context
        val icon = ContextCompat.getColor(context, iconRes)
        setToolbarStyle(toolbar, ContextCompat.getColor(context, backgroundRes), icon, icon)
    }

    fun setToolbarStyle(toolbar: Toolbar, backgroundColor: Int, navigationIconColor: Int, overflowIconColor: Int) {
        toolbar.background = ColorDrawable(backgroundColor)
        toolbar.navigationIcon?.let { DrawableCompat.setTintList(DrawableCompat.wrap(it).mutate(), ColorStateList.valueOf(navigationIconColor)) }
        toolbar.overflowIcon?.let { DrawableCompat.setTintList(DrawableCompat.wrap(it).mutate(), ColorStateList.valueOf(overflowIconColor)) }
    }
}
