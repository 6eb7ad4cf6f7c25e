/*
 * Reports every resume and pause to the Adjust SDK and decides when a resume counts as a new
 * session, calling trackPendingEvent on the analytics object from InstanceHolder in that case.
 * onActivityPaused stores the paused activity's class name and whether it paused for a
 * configuration change. onActivityResumed reads that state through trackSession and isNewSession,
 * so each comparison depends on the pause that came before.
 */
package app.analytics3

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.instance.InstanceHolder
import com.adjust.sdk.Adjust

class ActivityLifecycleTracker : Application.ActivityLifecycleCallbacks {

    /**
     * Stays false until the first resume, so the very first resume of the process always counts as
     * a new session.
     */
    private var sessionTracked = false
    private var lastActivityName: String? = null
    private var isChangingConfig = false

    private fun isNewSession(activity: Activity): Boolean {
        if (!sessionTracked) {
            return true
        }

        // The same activity resumes after a pause that was not caused by a configuration change
        return !isChangingConfig && activity.javaClass.name == lastActivityName
    }

    private fun trackSession(activity: Activity) {
        if (isNewSession(activity)) {
            InstanceHolder.getInstance().provideAnalytics().trackPendingEvent()
            sessionTracked = true
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        Adjust.onResume()
        trackSession(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        Adjust.onPause()
        lastActivityName = activity.javaClass.name
        isChangingConfig = activity.isChangingConfigurations
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
}
