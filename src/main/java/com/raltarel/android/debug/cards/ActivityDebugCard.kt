package com.raltarel.android.debug.cards

import android.app.Activity
import com.raltarel.android.debug.DebugCard

/** The activity showing the screen and the intent it was started with. */
class ActivityDebugCard(private val activity: Activity) : DebugCard {
    override val title = "Activity"

    override fun rows(): List<Pair<String, String?>> {
        val intent = activity.intent
        return listOf(
            "Class" to activity.javaClass.name,
            "Task" to activity.taskId.toString(),
            "Action" to intent?.action,
            "Data" to intent?.dataString,
            "Extras" to intent?.extras?.keySet()?.sorted()?.joinToString(),
        )
    }
}
