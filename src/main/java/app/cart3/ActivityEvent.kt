/*
 * An Event whose type says whether an Activity resumed or paused, with that Activity as the
 * payload.
 */
package app.cart3

import android.app.Activity
import event.Event

class ActivityEvent(type: ActivityEvent.LifecycleType,
                    activity: Activity?) : Event<ActivityEvent.LifecycleType, Activity>(type, activity) {

    /**
     * Reads the base payload, which may be null.
     */
    val activity: Activity?
        get() = payload

    enum class LifecycleType {
        /**
         * Activity has been resumed.
         */
        RESUMED,
        /**
         * Activity has been paused.
         */
        PAUSED
    }
}
