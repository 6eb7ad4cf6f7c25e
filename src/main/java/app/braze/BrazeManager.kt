/*
 * Connects the app's analytics tracker interface to the Braze SDK. `initialize` first enables or
 * disables the SDK from the persisted flag in `settingsManager`, then configures it and installs
 * the nested deep link handler. `enable` and `disable` change the live SDK state and write the
 * same flag, so the next `initialize` keeps the user's choice. `identify` relies on SDK
 * authentication being turned on in the config. Braze links are routed through `DeeplinkHandler`
 * into `SplashActivity`, and push messages can be handed to Braze through the companion function.
 */
package app.braze

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.braze.Braze
import com.braze.BrazeActivityLifecycleCallbackListener
import com.braze.IBrazeDeeplinkHandler
import com.braze.configuration.BrazeConfig
import com.braze.enums.Channel
import com.braze.push.BrazeFirebaseMessagingService
import com.braze.ui.BrazeDeeplinkHandler
import com.braze.ui.actions.NewsfeedAction
import com.braze.ui.actions.UriAction
import com.google.firebase.messaging.RemoteMessage
import com.raltarel.android.model.UserInfo
import com.raltarel.android.ui.activity.SplashActivity
import app.analytics.AnalyticsTracker
import app.settings.BrazeSdkRepository

/**
 * Global configuration for the Braze SDK.
 */
class BrazeManager(
    private val context: Context,
    private val settingsManager: BrazeSdkRepository,
) : AnalyticsTracker {
    /**
     * Registers Braze's activity lifecycle listener on the application, so it is called for each
     * activity's lifecycle events.
     */
    override fun attach(application: Application) {
        application.registerActivityLifecycleCallbacks(BrazeActivityLifecycleCallbackListener())
    }

    /**
     * Switches Braze to the given user, or refreshes the SDK authentication signature if that user is already current.
     */
    override fun identify(user: UserInfo, authenticationToken: String) {
        with(Braze.getInstance(context)) {
            // When no user is current, `currentUser` is null and the comparison is true, so
            // `changeUser` runs.
            if (currentUser?.userId != user.userId) {
                changeUser(user.userId, authenticationToken)
            } else {
                // If the user is unchanged, only the signature is refreshed and no user switch
                // happens.
                setSdkAuthenticationSignature(authenticationToken)
            }
        }
    }

    override fun disable() {
        Braze.disableSdk(context)
        // Wipes stored SDK data after disabling. The false flag then makes every later
        // `initialize` disable the SDK again.
        Braze.wipeData(context)
        settingsManager.setBrazeEnabled(false)
    }

    override fun enable() {
        Braze.enableSdk(context)
        // Persists true so that the next `initialize` enables the SDK before configuring it.
        settingsManager.setBrazeEnabled(true)
    }

    override fun initialize() {
        // The enabled state is applied before `configure`, so a user who opted out stays disabled
        // from start-up.
        if (settingsManager.isBrazeEnabled()) Braze.enableSdk(context) else Braze.disableSdk(context)

        // SDK authentication is enabled here, which is why `identify` always passes a token to
        // `changeUser` or `setSdkAuthenticationSignature`.
        val brazeConfig =
            BrazeConfig.Builder()
                .setApiKey("YOUR_BRAZE_API_KEY")
                .setCustomEndpoint("sdk.fra-02.braze.eu")
                // The sdkAuthentication flag will allow you to authenticate your users to the Braze SDK
                .setIsSdkAuthenticationEnabled(true)
                .setIsFirebaseCloudMessagingRegistrationEnabled(true)
                .setFirebaseCloudMessagingSenderIdKey("YOUR_FCM_SENDER_ID")
                .setHandlePushDeepLinksAutomatically(true)
                .build()

        Braze.configure(context, brazeConfig)

        // Customize how deep links are handled inside of Braze
        BrazeDeeplinkHandler.setBrazeDeeplinkHandler(DeeplinkHandler())
    }

    companion object {
        /**
         * Returns the Boolean from Braze's handler, so a caller's messaging service can tell
         * whether Braze took the message.
         */
        fun handleRemoteMessage(
            context: Context,
            remoteMessage: RemoteMessage,
        ): Boolean = BrazeFirebaseMessagingService.handleBrazeRemoteMessage(context, remoteMessage)
    }

    /**
     * Custom implementation of IBrazeDeeplinkHandler to route to correct activity within the app.
     */
    internal class DeeplinkHandler : IBrazeDeeplinkHandler {
        /**
         * Adds no extra intent flags for any purpose.
         */
        override fun getIntentFlags(intentFlagPurpose: IBrazeDeeplinkHandler.IntentFlagPurpose) = 0

        /**
         * News feed actions are ignored.
         */
        override fun gotoNewsFeed(
            context: Context,
            newsfeedAction: NewsfeedAction,
        ) = Unit

        override fun gotoUri(
            context: Context,
            uriAction: UriAction,
        ) {
            // Every URI opens `SplashActivity` as an `ACTION_VIEW` intent with the URI as its
            // data. The extras and the web view choice in `uriAction` are not used.
            val intent = Intent(context, SplashActivity::class.java)
            // Don't stack multiple SplashActivities
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.action = Intent.ACTION_VIEW
            intent.data = uriAction.uri
            context.startActivity(intent)
        }

        /**
         * Wraps the arguments in a `UriAction` without changing them.
         */
        override fun createUriActionFromUri(
            uri: Uri,
            extras: Bundle?,
            openInWebView: Boolean,
            channel: Channel
        ) = UriAction(uri, extras, openInWebView, channel)

        /**
         * Same as above, but first parses the string with `Uri.parse`.
         */
        override fun createUriActionFromUrlString(
            url: String,
            extras: Bundle?,
            openInWebView: Boolean,
            channel: Channel,
        ) = UriAction(Uri.parse(url), extras, openInWebView, channel)
    }
}
