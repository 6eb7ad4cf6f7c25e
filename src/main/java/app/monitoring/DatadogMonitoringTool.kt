package app.monitoring

import android.content.Context
import androidx.fragment.app.Fragment
import app.settings.BrazeSdkRepository
import h8.e_2
import w8.h_2

class DatadogMonitoringTool(
    private val settingsManager: BrazeSdkRepository
) : MonitoringTool {
    /**
     * The rates are kept in the companion so other code can read them; both stay 0 until
     * initialize has run.
     */
    companion object SampleRates {
        private var rumSessionSampleRate: Float = 0.0F
        fun getRumSessionSampleRate(): Float = rumSessionSampleRate

        private var apmTraceSampleRate: Float = 0.0F
        fun getApmTraceSampleRate(): Float = apmTraceSampleRate
    }

    private fun updateSampleRates() {
        // A missing Datadog config falls back to a rate of 0 for both values.
        rumSessionSampleRate = settingsManager.getDatadogConfig()?.rumSessionSampleRate ?: 0.0F
        apmTraceSampleRate = settingsManager.getDatadogConfig()?.apmTraceSampleRate ?: 0.0F
        // This uses the session rate assigned above, so it must stay after both assignments.
        h8.c_2.c(
            e_2.a_2("YOUR_DATADOG_APPLICATION_ID")
                .e(rumSessionSampleRate)
                .m()
                .o(h_2(true, NonReactFragmentFilter()))
                .c(ReactNativeEventFilter())
                .a())
    }

    override fun captureException(throwable: Throwable, message: String?) {
        // Exceptions are not reported to Datadog
    }

    override fun setUser(userId: String?, email: String?) {
        k6.b_2.n(userId, email)
    }

    override fun initialize(context: Context, environment: String, variant: String) {
        val configuration = r6.e_2.a_2(
            "YOUR_DATADOG_CLIENT_TOKEN",
            environment,
            variant
        ).h(
            k6.c_2.EU1
        ).a()

        k6.b_2.g(context, configuration, g8.a_2.GRANTED)
        // The rates are only read here, at initialize, so later config changes are not picked up.
        updateSampleRates()
    }

    override fun setMarket(country: String) {
        h8.a_2.b().f("market", country)
    }

    override fun addBreadcrumb(breadcrumb: String) {
        // Breadcrumbs are not sent to Datadog
    }

    /**
     * Used to drop events coming from React Native
     */
    private class ReactNativeEventFilter : r7.a_2<v8.a_2> {
        override fun a(event: v8.a_2): v8.a_2? {
            // Events without this attribute, or with a non-String value, are kept.
            val o = event.c()?.b()?.get("action.target.classname")
            val actionTargetClassName = o as? String
            return if (actionTargetClassName?.contains("com.facebook.react") == true) {
                // Returning null drops the event, and returning it unchanged keeps it.
                null
            } else {
                event
            }
        }
    }

    /**
     * Used to drop views of React Native screens and utility fragments
     */
    private class NonReactFragmentFilter : w8.g_2<Fragment> {
        override fun a(fragment: Fragment): String? {
            return null
        }

        override fun accept(fragment: Fragment): Boolean {
            // These are substring checks on the fully qualified name, so subclasses declared in
            // other packages are not excluded.
            val fragmentClassNameString = fragment::class.java.name
            // Avoid react-native-screens fragments and utility fragments
            return !(fragmentClassNameString.contains("com.swmansion.rnscreens")
                    || fragmentClassNameString.contains("com.facebook.react")
                    || fragmentClassNameString.contains("com.bumptech.glide.manager.SupportRequestManagerFragment")
                    || fragmentClassNameString.contains("androidx.navigation.fragment.NavHostFragment"))
        }
    }
}
