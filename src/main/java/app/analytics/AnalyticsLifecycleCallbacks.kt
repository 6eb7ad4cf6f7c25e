/*
 * Forwards activity lifecycle events to the tracker: a resumed activity is reported through
 * onActivityShown and a paused one triggers pauseTrackers, while the other callbacks do nothing.
 * It only takes effect once it is registered on the Application.
 */
package app.analytics

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.analytics2.AnalyticsTracker

class AnalyticsLifecycleCallbacks(private val analyticsHelper: AnalyticsTracker) :
    Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // No-op
    }

    override fun onActivityStarted(activity: Activity) {
        // No-op
    }

    override fun onActivityResumed(activity: Activity) {
        analyticsHelper.onActivityShown(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        analyticsHelper.pauseTrackers()
    }

    override fun onActivityStopped(activity: Activity) {
        // No-op
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        // No-op
    }

    override fun onActivityDestroyed(activity: Activity) {
        // No-op
    }
}
