package com.raltarel.android.debug.cards

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import com.raltarel.android.debug.DebugCard

/** Where the activity is in its life cycle. */
class ActivityLifecycleDebugCard(private val activity: Activity) : DebugCard {
    override val title = "Lifecycle"

    override fun rows() = listOf(
        "State" to (activity as? LifecycleOwner)?.lifecycle?.currentState?.toString(),
        "Finishing" to activity.isFinishing.toString(),
        "Changing configuration" to activity.isChangingConfigurations.toString(),
    )
}
