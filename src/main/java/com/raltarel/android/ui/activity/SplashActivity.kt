/*
 * Launch and deep-link entry screen. It ignores saved state and finishes early when it is not the
 * task root and has no URI; otherwise it builds a SplashNavigator on its NavHostFragment. On
 * create it starts startup performance tracking, reports the URI to the attribution tracker, and
 * records UTM campaign parameters. It then hands wrapped destinations and auth links to the
 * navigator. New intents go through the same deep-link handling after a reset-phone check.
 */
package com.raltarel.android.ui.activity

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment
import app.analytics2.AnalyticsTracker
import app.analytics3.AdjustTracker
import app.cart4.SessionCoordinator
import app.delivery.ErrorReporter
import app.descriptor.ActionType
import app.descriptor.ScreenDescriptor
import app.instance.InstanceHolder
import app.navigation.SplashNavigator
import app.ui.AndroidUtils
import com.raltarel.android.PicnicApplication
import com.raltarel.android.R
import com.raltarel.android.model.wrapper.DeepLinkWrapper
import extensions.ActivityUtils
import javax.inject.Inject

/**
 * Entry point of the app for launches and deep links. Tracks the campaign parameters of the opening URL.
 */
class SplashActivity: BaseActivity() {

    @Inject
    lateinit var adjustTracker: AdjustTracker

    @Inject
    lateinit var analyticsHelper: AnalyticsTracker

    @Inject
    lateinit var storeAccessInteractor: SessionCoordinator

    override val layoutResId: Int
        get() = R.layout.activity_splash

    override val screenDescriptor: ScreenDescriptor?
        get() = null

    private var navigator: SplashNavigator? = null

    companion object {
        private const val UTM_SOURCE = "utm_source"
        private const val UTM_CAMPAIGN = "utm_campaign"
        private const val UTM_MEDIUM = "utm_medium"
        private const val UTM_TERM = "utm_term"
        private const val UTM_CONTENT = "utm_content"
        private const val UTM_ADSET = "utm_adset"
        private const val UTM_AD = "utm_ad"

        /**
         * The wrapper, which may be null, is read back and removed by handleDeepLinkIntent.
         */
        fun createIntent(context: Context, deepLinkWrapper: DeepLinkWrapper?): Intent {
            return Intent(context, SplashActivity::class.java).apply {
                putExtra(BaseActivity.EXTRA_DEEP_LINK_WRAPPER, deepLinkWrapper)
            }
        }
    }

    override fun getTheme(): Resources.Theme? {
        // AppTheme is forced over the activity's current theme, so its attributes win on conflict.
        return super.getTheme()?.apply { applyStyle(R.style.AppTheme, true) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Passing null makes the base skip the user-info restore, gives the delegate no state, and
        // keeps the initial-intent extra on recreation.
        super.onCreate(null)

        // When another activity sits below this one in the task and there is no link to open, this
        // screen just closes.
        if (!isTaskRoot && intent.data == null) {
            finish()
            return
        }

        InstanceHolder.getInstance().injectSplashActivity(this)
        analyticsHelper.startPerformanceTracking(AnalyticsTracker.TrackedSubject.STARTUP, intent.dataString)
        // Without the nav host nothing can navigate, so the problem is reported and the screen is
        // closed.
        val navHostFragment = (supportFragmentManager.findFragmentById(R.id.navHostFragment) as? NavHostFragment) ?: run {
            ErrorReporter.reportException(IllegalArgumentException("No NavHostFragment was found"))
            finish()
            return
        }

        navigator = SplashNavigator(storeAccessInteractor, analyticsHelper, deeplinkHandler, navHostFragment)

        // Track the app open to adjust
        val data = intent.data
        if (data != null) {
            adjustTracker.openDeepLink(data, this)
        }

        trackCampaignParams()
        if (AndroidUtils.isDebugEnabled()) {
            PicnicApplication.startDebugTools()
        }

        handleDeepLinkIntent(intent)
        ActivityUtils.setFullscreenLayout(this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // navigator is null when onCreate finished early, which makes the navigator calls no-ops,
        // though the intent is still marked.
        navigator?.handleResetPhoneDeepLink(intent)
        handleDeepLinkIntent(intent)
    }

    override val router: SplashNavigator?
        get() = navigator

    /**
     * Tracks only when both utm_source and utm_campaign are present. Example:
     * ?utm_source=news&utm_campaign=spring&utm_medium=mail yields one TRACK_CAMPAIGN event with
     * source, campaign and medium. A URL with utm_source alone yields none, and parameters absent
     * from the URL are simply omitted.
     */
    private fun trackCampaignParams() {
        intent.data?.let { data ->
            data.queryParameterNames?.let { parameters ->
                if (parameters.contains(UTM_SOURCE) && parameters.contains(UTM_CAMPAIGN)) {
                    val eventBuilder = AnalyticsTracker.EventBuilder(ActionType.TRACK_CAMPAIGN)
                        .apply {
                            data.getQueryParameter(UTM_SOURCE)?.let {
                                putParam("source", it, true)
                            }

                            data.getQueryParameter(UTM_CAMPAIGN)?.let {
                                putParam("campaign", it)
                            }

                            data.getQueryParameter(UTM_MEDIUM)?.let {
                                putParam("medium", it)
                            }

                            data.getQueryParameter(UTM_TERM)?.let {
                                putParam("term", it)
                            }

                            data.getQueryParameter(UTM_CONTENT)?.let {
                                putParam("content", it)
                            }

                            data.getQueryParameter(UTM_ADSET)?.let {
                                putParam("adset", it)
                            }

                            data.getQueryParameter(UTM_AD)?.let {
                                putParam("ad", it)
                            }
                        }
                    analyticsHelper.trackAction(eventBuilder.build())
                }
            }
        }
    }

    /**
     * The wrapper extra is removed before navigating so it is not replayed when the same intent is
     * handled again. The given intent is then marked with EXTRA_FROM_LAUNCH, which
     * BaseActivity.handleDeepLink reads for the launch path, and passed on for auth-link handling.
     */
    private fun handleDeepLinkIntent(intent: Intent?) {
        intent ?: return

        val wrapper = intent.getParcelableExtra<DeepLinkWrapper>(BaseActivity.EXTRA_DEEP_LINK_WRAPPER)
        if (wrapper != null) {
            intent.removeExtra(BaseActivity.EXTRA_DEEP_LINK_WRAPPER)
        }

        wrapper?.let { navigator?.navigateToDestinations(it.destinations) }
        // Marks the intent as coming from the app launch.
        intent.putExtra(BaseActivity.EXTRA_FROM_LAUNCH, true)

        navigator?.handleAuthDeepLink(intent)
    }
}
