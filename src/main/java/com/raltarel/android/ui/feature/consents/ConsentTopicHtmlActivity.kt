/*
 * Shows a consent text as HTML in a web view and lets the user accept or decline it. onCreate
 * injects dependencies, gets the view model and asks it to load the text whose id came in the
 * launch intent. It then observes two streams: the HTML, which is pushed into the web view, and
 * the accept or decline outcome. A button tap disables both buttons and shows that button's
 * spinner until an outcome arrives. handleConsentResult then restores the buttons and closes the
 * screen on success or shows a toast on error. Callers build the launch intent through the
 * companion's builder, which writes the extra key that onCreate reads.
 */
package com.raltarel.android.ui.feature.consents

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.lifecycle.ViewModelProviders
import app.consent.ConsentInfoViewModel
import app.descriptor.ScreenDescriptor
import app.instance.InstanceHolder
import com.raltarel.android.R
import com.raltarel.android.ui.activity.BaseActivity
import com.raltarel.android.ui.widget.PicnicWebView
import extensions.ActivityUtils
import viewmodel.LiveDataResult
import viewmodel.ResultStatus
import viewmodel.ViewModelFactory
import javax.inject.Inject

class ConsentTopicHtmlActivity : BaseActivity() {

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    private lateinit var viewModel: ConsentInfoViewModel

    override val layoutResId: Int
        get() = R.layout.activity_consent_topic_html

    override val shouldShowNavigationIcon: Boolean
        get() = false

    override val shouldShowHomeAsUp: Boolean
        get() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to run before the next line, because viewModelFactory is lateinit and
        // reading it before injection throws.
        InstanceHolder.getInstance().injectConsentTopicHtmlActivity(this)
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(ConsentInfoViewModel::class.java)

        // If the extra is absent, loadRequest is never called and no HTML is requested for this
        // screen.
        intent?.getStringExtra("EXTRA_CONSENT_TOPIC_TEXT_ID")?.let(viewModel::loadRequest)
        viewModel.htmlContent.observe(this) { showConsentHtml(it) }
        viewModel.declarationResults.observe(this) { handleConsentResult(it) }

        // The loading indicator is hidden when the web view finishes rendering the page, not when
        // the HTML arrives from the view model.
        findViewById<PicnicWebView>(R.id.consent_webview).webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                findViewById<View>(R.id.loading_indicator).visibility = View.GONE
            }
        }
        findViewById<FrameLayout>(R.id.button_accept_consent).setOnClickListener { onAcceptClicked(it) }
        findViewById<FrameLayout>(R.id.button_reject_consent).setOnClickListener { onRejectClicked(it) }
    }

    override fun onResume() {
        super.onResume()
        viewModel.trackScreenView()
    }

    override val screenDescriptor: ScreenDescriptor?
        get() = null

    /**
     * Both buttons are disabled before the request, so a second tap cannot start another accept or
     * decline while the first is still pending.
     */
    private fun onAcceptClicked(view: View) {
        disableConsentButtons()
        findViewById<ProgressBar>(R.id.progressbar_accept_consent).visibility = View.VISIBLE
        viewModel.accept()
    }

    private fun onRejectClicked(view: View) {
        disableConsentButtons()
        findViewById<ProgressBar>(R.id.progressbar_reject_consent).visibility = View.VISIBLE
        viewModel.decline()
    }

    private fun showConsentHtml(html: String) {
        // The HTML is loaded directly from a string with UTF-8 encoding, with no base URL and no
        // history URL, rather than fetched from a page.
        findViewById<PicnicWebView>(R.id.consent_webview).loadDataWithBaseURL(null, html, "text/html; charset=UTF-8", "utf-8", null)
    }

    /**
     * Every outcome re-enables the buttons and hides both spinners, including statuses other than
     * SUCCESS and ERROR; only SUCCESS closes the activity.
     */
    private fun handleConsentResult(declaration: LiveDataResult<Boolean>) {
        enableConsentButtons()
        findViewById<ProgressBar>(R.id.progressbar_accept_consent).visibility = View.GONE
        findViewById<ProgressBar>(R.id.progressbar_reject_consent).visibility = View.GONE
        when (declaration.status) {
            ResultStatus.SUCCESS -> finish()
            ResultStatus.ERROR -> ActivityUtils.showToast(this, getString(R.string.Generic_Error_ConsentError_Title_COPY))
            else -> {}
        }
    }

    private fun enableConsentButtons() {
        findViewById<FrameLayout>(R.id.button_accept_consent).isEnabled = true
        findViewById<FrameLayout>(R.id.button_reject_consent).isEnabled = true
    }

    private fun disableConsentButtons() {
        findViewById<FrameLayout>(R.id.button_accept_consent).isEnabled = false
        findViewById<FrameLayout>(R.id.button_reject_consent).isEnabled = false
    }

    companion object ConsentTopicNavigator {
        fun newIntentBuilder(context: Context, consentTextId: String) = ConsentTopicIntentBuilder(context, consentTextId)
    }

    /**
     * The extra key written here must stay identical to the one read in onCreate, or the screen
     * opens without loading any text.
     */
    class ConsentTopicIntentBuilder(
            private val context: Context,
            private val consentTextId: String) {
        fun toIntent(): Intent = Intent(context, ConsentTopicHtmlActivity::class.java).apply {
            putExtra("EXTRA_CONSENT_TOPIC_TEXT_ID", consentTextId)
        }
    }
}
