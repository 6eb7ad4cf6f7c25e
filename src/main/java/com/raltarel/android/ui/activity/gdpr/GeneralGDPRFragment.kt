/*
 * Shows a consent page in a WebView with a pair of buttons picked by a feature flag, and sends
 * button taps to a ConsentPresenter that is built lazily from InstanceHolder providers. The
 * presenter is attached and asked to load consent in onStart and detached in onStop. It drives the
 * screen back through the ConsentView2 callbacks. Results go to whichever navigation host
 * implements LifecycleListener. Links tapped in the page go first to the deep-link handler, and
 * web URLs it does not take are opened outside the app.
 */
package com.raltarel.android.ui.activity.gdpr

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import com.facebook.react.bridge.UiThreadUtil
import com.raltarel.android.R
import app.consent.presenter.ConsentPresenter
import app.consent.presenter.ConsentView2
import app.injection2.ToolbarFragment
import app.instance.InstanceHolder
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_general_gdpr.*
import kotlinx.android.synthetic.main.fragment_general_gdpr_deprecated.gdpr_later_button
import kotlinx.android.synthetic.main.fragment_general_gdpr_deprecated.gdpr_settings_button
import app.listeners.LifecycleListener
import app.support.NotificationPermissionHelper

class GeneralGDPRFragment : ToolbarFragment<LifecycleListener>(), ConsentView2 {

    @Inject
    internal lateinit var permissionManager: NotificationPermissionHelper

    private val presenter by lazy(PresenterFactory)

    /**
     * Injection has to come first because the next call uses the injected permissionManager. The
     * registered callback tells the host onStop on the UI thread.
     */
    init {
        InstanceHolder.getInstance().injectGeneralGDPRFragment(this)

        permissionManager.registerPermissionLauncher(this) {
            UiThreadUtil.runOnUiThread { lifecycleListener?.onStop() }
        }
    }

    /**
     * Initializers run in textual order, so this is read once, after the init block. Layout
     * choice, listener wiring and button enabling then all see the same value for the instance's
     * lifetime.
     */
    private val improvedConsent = featureProvider.isFeatureEnabled("IMPROVED_CONSENT_SCREEN")

    override fun getLayoutResId(): Int =
        if (improvedConsent) R.layout.fragment_general_gdpr else R.layout.fragment_general_gdpr_deprecated

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (improvedConsent) {
            // The two layouts expose different button ids, so only the pair from the inflated
            // layout is touched.
            gdpr_accept_button.setOnClickListener { onAcceptClicked(it) }
            gdpr_decline_button.setOnClickListener { onDeclineClicked(it) }
        } else {
            gdpr_settings_button.setOnClickListener { onSettingsClicked(it) }
            gdpr_later_button.setOnClickListener { onLaterClicked(it) }
        }

        gdpr_web_view.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                // Called when the loaded HTML finishes, which ends the loading state.
                showContent()
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                val intercepted = deeplinkHandler.handle(url ?: "")
                when {
                    intercepted -> lifecycleListener?.onStart()
                    // Web links are opened outside of the app
                    url != null && (url.startsWith("http://") || url.startsWith("https://")) -> {
                        view.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    }
                    else -> return false
                }

                return true
            }
        }
    }

    /**
     * Each start reattaches the presenter and reloads, so coming back to the fragment fetches the
     * content again. onStop detaches it.
     */
    override fun onStart() {
        super.onStart()
        presenter.attachView(this)
        presenter.loadConsent()
    }

    override fun onStop() {
        super.onStop()
        presenter.detach()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun showsBackNavigation(): Boolean = false

    private val lifecycleListener: LifecycleListener?
        get() = navigationManager.getHost() as? LifecycleListener

    override fun getPresenter(): LifecycleListener? = lifecycleListener

    /**
     * Both the base URL and the history URL are null. When loading completes, onPageFinished above
     * calls showContent.
     */
    override fun showHtmlContent(content: String) {
        gdpr_web_view.loadDataWithBaseURL(
            null,
            content,
            "text/html; charset=UTF-8",
            "utf-8",
            null
        )
    }

    override fun hideLoadError() {
        gdpr_decline_progress?.visibility = View.GONE
    }

    override fun showCancelled() {
        gdpr_decline_progress?.visibility = View.VISIBLE
    }

    override fun showAccepted() {
        gdpr_accept_progress?.visibility = View.VISIBLE
    }

    override fun showSubmitError() {
        gdpr_accept_progress?.visibility = View.GONE
    }

    override fun dismiss() {
        // When this returns false the host is told onStop at once. Otherwise onStop is left to the
        // launcher callback registered in init.
        if (!permissionManager.requestNotificationPermission(requireContext())) {
            lifecycleListener?.onStop()
        }
    }

    override fun finish() {
        lifecycleListener?.onStart()
    }

    override fun showLoading() {
        showLoadingView()
    }

    override fun hideLoading() {
        // Re-enables only the button pair that the flag selected, mirroring hideProgress.
        if (improvedConsent) {
            gdpr_accept_button.isEnabled = true
            gdpr_decline_button.isEnabled = true
        } else {
            gdpr_settings_button.isEnabled = true
            gdpr_later_button.isEnabled = true
        }
    }

    override fun showContent() {
        dismissLoading()
    }

    override fun showLoadError() {
        // The retry action reloads through the same presenter instance.
        showErrorView({ presenter.loadConsent() })
    }

    override fun hideProgress() {
        if (improvedConsent) {
            gdpr_accept_button.isEnabled = false
            gdpr_decline_button.isEnabled = false
        } else {
            gdpr_settings_button.isEnabled = false
            gdpr_later_button.isEnabled = false
        }
    }

    override fun hideContent() {
        hideErrorView()
    }

    private fun onSettingsClicked(view: View) {
        presenter.onAgree()
    }

    private fun onLaterClicked(view: View) {
        presenter.onDismiss()
    }

    private fun onAcceptClicked(view: View) {
        presenter.onConfirm()
    }

    private fun onDeclineClicked(view: View) {
        presenter.onDisagree()
    }

    /**
     * Used as the lazy initializer, so the presenter is built on first access in onStart. It is
     * given the cart provider, the app state and the local store.
     */
    private object PresenterFactory : () -> ConsentPresenter {

        override fun invoke(): ConsentPresenter =
            ConsentPresenter(
                InstanceHolder.getInstance().provideCartProvider(),
                InstanceHolder.getInstance().provideAppState(),
                InstanceHolder.getInstance().provideLocalStore()
            )
    }
}
