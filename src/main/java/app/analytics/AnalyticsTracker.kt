package app.analytics

import android.app.Application
import com.raltarel.android.model.UserInfo

/**
 * Initialize once, then enable and identify, or disable, each time consent is evaluated again.
 */
interface AnalyticsTracker {
    /**
     * Initialize analytics framework
     */
    fun initialize()

    /**
     * Attach tracker to [Application] object.
     */
    fun attach(application: Application)

    /**
     * Identify user to analytics framework.
     */
    fun identify(userInfo: UserInfo, token: String)

    /**
     * Disable tracking events for analytics framework.
     */
    fun disable()

    /**
     * Enable tracking events for analytics framework.
     */
    fun enable()
}
