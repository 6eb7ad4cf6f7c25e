package extensions

import android.app.Activity
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import zh.StatusBarUtils
import zh.ViewPaddingUtils

// Status bar and toolbar colours as the recipe details screen (ui/feature/recipe) calls them.

fun Activity.getStatusBarHeight(): Int = StatusBarUtils.getStatusBarHeight(this)

fun Activity.setDarkStatusIcons() = StatusBarUtils.setDarkStatusIcons(this)

fun Activity.setLightStatusIcons() = StatusBarUtils.setLightStatusIcons(this)

fun Activity.setStatusBarColor(@ColorInt color: Int) = StatusBarUtils.setStatusBarColor(this, color)

/** Colours from resources: [backgroundRes] behind the toolbar, [foregroundRes] for its title and icons. */
fun Toolbar.setColors(@ColorRes backgroundRes: Int, @ColorRes foregroundRes: Int) {
    ViewPaddingUtils.setToolbarColors(this, backgroundRes, foregroundRes)
    setTitleTextColor(ContextCompat.getColor(context, foregroundRes))
}

/** Colour values for a toolbar in motion: [background], [title] text, and [icon] tint. */
fun Toolbar.setColorsAnimated(@ColorInt background: Int, @ColorInt title: Int, @ColorInt icon: Int) {
    ViewPaddingUtils.setToolbarStyle(this, background, icon, icon)
    setTitleTextColor(title)
}
