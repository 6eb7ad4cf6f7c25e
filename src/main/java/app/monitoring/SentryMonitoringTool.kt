package app.monitoring

import android.content.Context
import android.content.pm.PackageManager
import io.sentry.Hint
import io.sentry.Sentry
import io.sentry.SentryLevel
import io.sentry.android.core.SentryAndroid
import io.sentry.android.core.SentryAndroidOptions
import io.sentry.android.timber.SentryTimberIntegration
import io.sentry.protocol.User

class SentryMonitoringTool : MonitoringTool {

    companion object SentryConfig {

        /**
         * Reads the DSN from the app's manifest meta-data.
         */
        fun getDsn(context: Context): String {
            return context.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            ).metaData.getString("io.sentry.dsn", "")
        }

        var tracesSampleRate: Double = 0.0
            /**
             * Only SentryConfig can change this rate.
             */
            private set

        private fun configureOptions(options: SentryAndroidOptions) {
            options.environment = "prod"
            // The rate is copied once at init, so later changes to tracesSampleRate are not
            // applied.
            options.tracesSampleRate = tracesSampleRate

            // Adds a timber integration that will forward errors to Sentry
            options.addIntegration(SentryTimberIntegration(SentryLevel.ERROR, SentryLevel.INFO))
        }

    }

    override fun captureException(throwable: Throwable, message: String?) {
        val hint = Hint()
        if (message != null) {
            // The message travels as a hint under the key "hint" and as the event extra "message".
            hint.set("hint", message)
        }
        Sentry.captureException(throwable, hint) { scope ->
            if (message != null) scope.setExtra("message", message)
        }
    }

    override fun setUser(userId: String?, email: String?) {
        val user = User()
        user.id = userId
        user.email = email
        Sentry.setUser(user)
    }

    override fun initialize(context: Context, environment: String, variant: String) {
        // The environment argument replaces the "prod" default set by configureOptions; the
        // variant argument is ignored.
        SentryAndroid.init(context) { options: SentryAndroidOptions ->
            configureOptions(options)
            options.environment = environment
        }
    }

    override fun setMarket(country: String) {
        // Market is not tracked in Sentry
    }

    override fun addBreadcrumb(breadcrumb: String) {
        Sentry.addBreadcrumb(breadcrumb)
    }
}
