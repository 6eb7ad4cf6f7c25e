/*
 * Wraps the Adjust SDK so that it only sends data while the user has consented. initialize starts
 * the SDK disabled, and each user info emitted by the account manager switches it on or off by
 * consent. Engagement events from trackPendingEvent go straight to Adjust while enabled and are
 * queued otherwise. The queue is sent to Adjust and emptied once a consenting user info arrives.
 * The enabled flag mirrors the last value passed to Adjust.setEnabled.
 */
package app.analytics3

import android.content.Context
import android.net.Uri
import account.AccountManager
import app.ui.AndroidUtils
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.AdjustEvent
import com.adjust.sdk.LogLevel
import com.raltarel.android.model.UserInfo
import java.util.Collections

/**
 * Tracker used to integrate third party Adjust SDK (https://adjust.com)
 */
class AdjustTracker(accountControl: AccountManager) {

    /**
     * Events created while consent is missing. Collections.synchronizedList makes each single add
     * and clear call synchronized.
     */
    private val pendingEvents: MutableList<AdjustEvent> = Collections.synchronizedList(mutableListOf())

    private var enabled = false

    init {
        accountControl
                .userInfoObservable
                .subscribe({ userInfo ->
                    val info = userInfo.value
                    applyConsent(info)
                }) {
                    // Errors while fetching the user info are ignored
                }
    }

    private fun applyConsent(userInfo: UserInfo?) {
        // A null user info counts as no consent, so Adjust is disabled and queued events stay
        // queued.
        if (userInfo != null && userInfo.hasAdjustConsent()) {
            setAdjustEnabled(true)
            for (event in pendingEvents) {
                Adjust.trackEvent(event)
            }
            pendingEvents.clear()
        } else {
            setAdjustEnabled(false)
        }
    }

    private fun setAdjustEnabled(enable: Boolean) {
        enabled = enable
        Adjust.setEnabled(enable)
    }

    fun openDeepLink(uri: Uri, context: Context) {
        Adjust.appWillOpenUrl(uri, context)
    }

    fun initialize(context: Context) {
        val runningDebug = AndroidUtils.isDebugEnabled()
        val environment = if (runningDebug) {
            AdjustConfig.ENVIRONMENT_SANDBOX
        } else {
            AdjustConfig.ENVIRONMENT_PRODUCTION
        }

        val config = AdjustConfig(context, ADJUST_TOKEN, environment)
        config.setLogLevel(if (runningDebug) LogLevel.INFO else LogLevel.ASSERT)

        // Disabled before onCreate, so nothing is sent until a user info with consent arrives.
        setAdjustEnabled(false)

        Adjust.onCreate(config)
    }

    fun trackPendingEvent() {
        val event = AdjustEvent(ENGAGED_USER_EVENT_TOKEN)

        if (enabled) {
            Adjust.trackEvent(event)
        } else {
            pendingEvents.add(event)
        }
    }

    companion object {
        private const val ENGAGED_USER_EVENT_TOKEN = "6yubw6"
        private const val ADJUST_TOKEN = "YOUR_ADJUST_APP_TOKEN"
    }
}
