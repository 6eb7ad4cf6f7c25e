package com.raltarel.android.transition

import android.app.Activity
import android.os.Build
import android.transition.TransitionInflater
import androidx.annotation.TransitionRes

/**
 * Window transitions of the older screens (the finished checkout fades out when it is left).
 */
object ActivityLauncher {
    /** Window transitions exist from Lollipop on. */
    fun supportsTransition(activity: Activity): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP

    /** Sets the activity's exit transition from the given transition resource. */
    fun overrideTransition(activity: Activity, @TransitionRes transitionResId: Int) {
        activity.window.exitTransition = TransitionInflater.from(activity).inflateTransition(transitionResId)
    }
}
