/*
 * Connects monitoring to Datadog. initialize configures the SDK for the EU1 site with consent
 * granted, then reads sample rates from settings and enables RUM with filtered fragment view
 * tracking and filtered user actions. The rates live in the companion, so other code can read
 * them. They are 0 until initialize runs and stay 0 when the config or a rate is missing.
 * Exceptions and breadcrumbs are ignored, while the user and the market are forwarded to Datadog.
 */
package app.monitoring

import android.content.Context
import androidx.fragment.app.Fragment
import app.settings.BrazeSdkRepository
import com.datadog.android.Datadog
import com.datadog.android.DatadogSite
import com.datadog.android.core.configuration.Configuration
import com.datadog.android.event.EventMapper
import com.datadog.android.privacy.TrackingConsent
import com.datadog.android.rum.GlobalRumMonitor
import com.datadog.android.rum.Rum
import com.datadog.android.rum.RumConfiguration
import com.datadog.android.rum.model.ActionEvent
import com.datadog.android.rum.tracking.ComponentPredicate
import com.datadog.android.rum.tracking.FragmentViewTrackingStrategy

class DatadogMonitoringTool(
    private val settingsManager: BrazeSdkRepository
) : MonitoringTool {
    /**
     * Companion fields are shared by every instance, and each call to updateSampleRates overwrites
     * them.
     */
    companion object SampleRates {
        private var rumSessionSampleRate: Float = 0.0F
        fun getRumSessionSampleRate(): Float = rumSessionSampleRate

        private var apmTraceSampleRate: Float = 0.0F
        fun getApmTraceSampleRate(): Float = apmTraceSampleRate
    }

    private fun updateSampleRates() {
        // A null config or a null rate gives 0, and a session sample rate of 0 keeps no RUM
        // sessions.
        rumSessionSampleRate = settingsManager.getDatadogConfig()?.rumSessionSampleRate ?: 0.0F
        apmTraceSampleRate = settingsManager.getDatadogConfig()?.apmTraceSampleRate ?: 0.0F
        // RUM can only be enabled after Datadog.initialize, which is why initialize calls this
        // method last.
        Rum.enable(
            RumConfiguration.Builder("YOUR_DATADOG_APPLICATION_ID")
                .setSessionSampleRate(rumSessionSampleRate)
                .trackUserInteractions()
                .useViewTrackingStrategy(FragmentViewTrackingStrategy(true, NonReactFragmentFilter()))
                .setActionEventMapper(ReactNativeEventFilter())
                .build())
    }

    override fun captureException(throwable: Throwable, message: String?) {
        // Exceptions are not reported to Datadog
    }

    override fun setUser(userId: String?, email: String?) {
        Datadog.setUserInfo(id = userId, email = email)
    }

    override fun initialize(context: Context, environment: String, variant: String) {
        val configuration = Configuration.Builder(
            "YOUR_DATADOG_CLIENT_TOKEN",
            environment,
            variant
        ).useSite(
            DatadogSite.EU1
        ).build()

        Datadog.initialize(context, configuration, TrackingConsent.GRANTED)
        updateSampleRates()
    }

    override fun setMarket(country: String) {
        // Adds the market as an attribute on RUM events recorded from now on.
        GlobalRumMonitor.get().addAttribute("market", country)
    }

    override fun addBreadcrumb(breadcrumb: String) {
        // Breadcrumbs are not sent to Datadog
    }

    /**
     * Used to drop events coming from React Native
     */
    private class ReactNativeEventFilter : EventMapper<ActionEvent> {
        override fun map(event: ActionEvent): ActionEvent? {
            // A missing or non-String class name leaves actionTargetClassName null, so the event
            // is kept.
            val o = event.context?.additionalProperties?.get("action.target.classname")
            val actionTargetClassName = o as? String
            // Returning null drops the event; for example, a target class under
            // "com.facebook.react" is discarded.
            return if (actionTargetClassName?.contains("com.facebook.react") == true) {
                null
            } else {
                event
            }
        }
    }

    /**
     * Used to drop views of React Native screens and utility fragments
     */
    private class NonReactFragmentFilter : ComponentPredicate<Fragment> {
        override fun getViewName(component: Fragment): String? {
            // Returning null keeps the tracking strategy's default view name.
            return null
        }

        override fun accept(component: Fragment): Boolean {
            // The runtime class's fully qualified name is matched by substring, so any class whose
            // name contains one of these strings is rejected.
            val fragmentClassNameString = component::class.java.name
            // Avoid react-native-screens fragments and utility fragments
            return !(fragmentClassNameString.contains("com.swmansion.rnscreens")
                    || fragmentClassNameString.contains("com.facebook.react")
                    || fragmentClassNameString.contains("com.bumptech.glide.manager.SupportRequestManagerFragment")
                    || fragmentClassNameString.contains("androidx.navigation.fragment.NavHostFragment"))
        }
    }
}
