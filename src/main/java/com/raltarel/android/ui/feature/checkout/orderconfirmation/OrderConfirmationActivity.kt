/*
 * Shows the order confirmation screen after checkout. onCreate injects dependencies, overrides the
 * exit transition when ActivityUtils allows it, and inflates the layout. onPause and onResume post
 * lifecycle events to the shared bus, and pressing back also opens the home screen. Callers build
 * the launching Intent through the companion builder, which puts the CheckoutConfirmation under a
 * fixed extra key. screenDescriptor always returns null.
 */
package com.raltarel.android.ui.feature.checkout.orderconfirmation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.analytics2.AnalyticsTracker
import app.activity.BaseLocaleActivity
import app.cart3.ActivityEvent
import app.descriptor.ScreenDescriptor
import app.instance.InstanceHolder
import app.support.DeepLinkRouter
import app.ui.MainThreadBus
import account.ArticleCache
import com.raltarel.android.R
import com.raltarel.android.modules.payments.models.CheckoutConfirmation
import extensions.ActivityUtils

class OrderConfirmationActivity : BaseLocaleActivity(), AnalyticsTracker.ScreenDescriptorProvider {
    /**
     * Always null, so this activity supplies no screen descriptor to the tracker.
     */
    override val screenDescriptor: ScreenDescriptor?
        get() = null

    lateinit var confirmationStore: ArticleCache
    lateinit var bus: MainThreadBus
    lateinit var navigationManager: DeepLinkRouter

    public override fun onBackPressed() {
        // The default back handling runs first, and then the router opens home.
        super.onBackPressed()
        navigationManager.openHome(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before onPause or onResume can run, since both read the lateinit bus.
        InstanceHolder.getInstance().injectOrderConfirmationActivity(this)

        // The fade-out exit is applied only when shouldOverrideTransition returns true.
        if (ActivityUtils.shouldOverrideTransition(this)) {
            ActivityUtils.overrideExitTransition(this, R.transition.activity_fade_out)
        }

        setContentView(R.layout.activity_order_confirmation)
    }

    override fun onPause() {
        super.onPause()
        // Posted after super, and the event carries this activity as its source.
        bus.post(ActivityEvent(ActivityEvent.LifecycleType.PAUSED, this))
    }

    override fun onResume() {
        super.onResume()
        bus.post(ActivityEvent(ActivityEvent.LifecycleType.RESUMED, this))
    }

    companion object {

        /**
         * Only returns a builder. Callers must call createIntent to get the Intent.
         */
        fun newIntentBuilder(context: Context, checkoutConfirmation: CheckoutConfirmation): ConfirmationIntentBuilder {
            return ConfirmationIntentBuilder(context, checkoutConfirmation)
        }

        class ConfirmationIntentBuilder(private val context: Context, private val checkoutConfirmation: CheckoutConfirmation) {

            fun createIntent(): Intent {
                val intent = Intent(context, OrderConfirmationActivity::class.java)
                // Code that reads this Intent must use this exact key to get the confirmation
                // back.
                intent.putExtra("extra_checkout_confirmation", checkoutConfirmation)
                return intent
            }
        }
    }
}
