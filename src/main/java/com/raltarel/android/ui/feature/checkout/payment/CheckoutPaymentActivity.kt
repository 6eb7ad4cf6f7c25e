/*
 * Starts payment for an order passed in the launch intent and sends the user to the issuer's
 * authentication page. onCreate injects dependencies, gets the view model and observes its payment
 * status. The first onResume reads the order id and calls startPayment, and handlePaymentStatus
 * reacts to the loading, success and error results. On success the authentication URL opens in an
 * external app if one resolves it, otherwise in a WebView inflated from a stub whose client
 * finishes the activity when it reports completion. The resumed flag makes every later onResume
 * finish the activity.
 */
package com.raltarel.android.ui.feature.checkout.payment

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewStub
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.raltarel.android.R
import app.instance.InstanceHolder
import com.raltarel.android.main.AnalyticsTracker
import com.raltarel.android.model.checkout.PaymentTransactionInfo
import com.raltarel.android.util.BankIconMapper
import com.raltarel.android.util.IssuerAuthenticationClient
import viewmodel.LiveDataResult
import viewmodel.ResultStatus
import viewmodel.ViewModelFactory
import app.analytics2.AnalyticsTracker as AnalyticsHelper
import app.descriptor.ScreenDescriptor
import app.descriptor.ScreenType
import com.raltarel.android.ui.activity.BaseActivity
import javax.inject.Inject

class CheckoutPaymentActivity : BaseActivity() {

    companion object {
        /**
         * Returns a builder rather than an Intent, so callers call build() to get the launch
         * Intent carrying the order id under EXTRA_ORDER_ID.
         */
        fun create(context: Context, orderId: String): IntentBuilder {
            return IntentBuilder(context, orderId)
        }

        class IntentBuilder(private val context: Context, private val orderId: String) {
            fun build(): Intent {
                val intent = Intent(context, CheckoutPaymentActivity::class.java)
                intent.putExtra(EXTRA_ORDER_ID, orderId)
                return intent
            }
        }

        private const val EXTRA_ORDER_ID = "extra_order_id"
    }

    @Inject lateinit var mainEventHandler: AnalyticsTracker
    @Inject lateinit var viewModelFactory: ViewModelFactory

    private lateinit var viewModel: CheckoutPaymentViewModel
    /**
     * Stays false until the first onResume, which starts the payment. Any later resume, such as
     * returning from the external authentication app, finishes the screen instead.
     */
    private var resumed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        InstanceHolder.getInstance().injectCheckoutPaymentActivity(this)

        viewModel = ViewModelProviders.of(this, viewModelFactory).get(CheckoutPaymentViewModel::class.java)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Observed with the activity as lifecycle owner, so status updates are delivered only
        // while it is at least started.
        viewModel.getPaymentStatusLiveData().observe(this, Observer { handlePaymentStatus(it) })
    }

    override fun setupToolbar() {
        super.setupToolbar()
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override val screenDescriptor: ScreenDescriptor? get() {
        return AnalyticsHelper.EventBuilder(ScreenType.CHECKOUT_PAYMENT_IDEAL).buildScreen()
    }

    override val layoutResId: Int get() {
        return R.layout.activity_checkout_payment_activity
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onStart() {
        super.onStart()
        // The loading overlay is made visible on every start, including when returning to the
        // activity.
        showLoading()
    }

    private fun showLoading() {
        val loadingView = findViewById<FrameLayout>(R.id.generic_loading)
        loadingView.visibility = View.VISIBLE
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A later getIntent() now sees the new extras. Because resumed is already true by then,
        // the following onResume finishes the activity rather than starting another payment.
        setIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        if (!resumed) {
            resumed = true
            val orderId = intent.getStringExtra(EXTRA_ORDER_ID)
            if (orderId != null) {
                // The palette mode comes from the current resources and is passed with the order
                // id; the same mode is used again for the WebView client.
                viewModel.startPayment(orderId, BankIconMapper.determinePaletteMode(resources))
            } else {
                // A launch without an order id goes to the shared error handler instead of
                // starting a payment.
                mainEventHandler.handleError(this)
            }
        } else {
            finish()
        }
    }

    private fun handlePaymentStatus(status: LiveDataResult<PaymentTransactionInfo>) {
        when (status.status) {
            ResultStatus.LOADING -> showLoading()
            ResultStatus.SUCCESS -> {
                // A success with no value, or no issuerAuthenticationUrl, returns silently and
                // leaves the loading overlay shown.
                val transactionInfo = status.value ?: return
                val issuerAuthenticationUrl = transactionInfo.issuerAuthenticationUrl ?: return

                val launchIntent = Intent(Intent.ACTION_VIEW, Uri.parse(issuerAuthenticationUrl))
                // resolveActivityInfo returns null when no installed activity matches ACTION_VIEW
                // for this URI.
                if (launchIntent.resolveActivityInfo(packageManager, 0) != null) {
                    startActivity(launchIntent)
                } else {
                    // No app can handle the URL, open IssuerAuthentication with WebView
                    openIssuerAuthentication(issuerAuthenticationUrl)
                }
            }
            ResultStatus.ERROR -> mainEventHandler.handleError(this)
            else -> {
            }
        }
    }

    private fun openIssuerAuthentication(issuerAuthenticationUrl: String) {
        val paletteMode = BankIconMapper.determinePaletteMode(resources)
        val issuerAuthenticationClient = IssuerAuthenticationClient(paletteMode)
        // The URL passed to onFinished is ignored; completion only closes this activity.
        issuerAuthenticationClient.setListener(object : IssuerAuthenticationClient.Listener {
            override fun onFinished(url: String) {
                finish()
            }
        })

        // ViewStub.inflate replaces the stub in its parent and throws if called a second time, so
        // this path expects to run once per activity instance.
        val webView = (findViewById<View>(R.id.webview_stub) as ViewStub).inflate()
                .findViewById<WebView>(R.id.webview)
        webView.webViewClient = issuerAuthenticationClient
        webView.webChromeClient = WebChromeClient()
        // JavaScript is enabled so the issuer's authentication page can run its scripts.
        webView.settings.javaScriptEnabled = true
        webView.loadUrl(issuerAuthenticationUrl)
    }
}
