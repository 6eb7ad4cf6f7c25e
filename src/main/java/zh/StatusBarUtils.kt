package zh

import android.app.Activity
import androidx.core.view.WindowInsetsControllerCompat

/** Status bar height, colour and icon shade of an activity's window. */
object StatusBarUtils {
    fun getStatusBarHeight(activity: Activity): Int {
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
    }

    /** Dark icons, for a light status bar background. */
    fun setDarkStatusIcons(activity: Activity) = setLightBackground(activity, true)

    /** Light icons, for a dark status bar background. */
    fun setLightStatusIcons(activity: Activity) = setLightBackground(activity, false)

    fun setStatusBarColor(activity: Activity, color: Int) {
        activity.window.statusBarColor = color
    }

    private fun setLightBackground(activity: Activity, light: Boolean) {
        WindowInsetsControllerCompat(activity.window, activity.window.decorView).isAppearanceLightStatusBars = light
    }
}
