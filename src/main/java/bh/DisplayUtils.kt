package bh

import android.app.Activity

object DisplayUtils {
    /** Width of the screen in pixels; 0 without an activity. */
    fun getScreenWidth(activity: Activity?): Int = activity?.resources?.displayMetrics?.widthPixels ?: 0
}
