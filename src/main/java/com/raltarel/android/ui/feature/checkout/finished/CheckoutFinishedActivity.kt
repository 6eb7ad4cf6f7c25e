/*
 * Shows the order-confirmation screen after checkout. Callers build the launching Intent through
 * builder(), which packs the CheckoutConfirmation under the extra key that the screen's fragment
 * reads back. On creation the activity swaps in a fade-out transition where supported, and
 * pressing Back also asks the navigation manager to open home.
 */
package com.raltarel.android.ui.feature.checkout.finished

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.raltarel.android.R
import app.descriptor.ScreenDescriptor
import com.raltarel.android.modules.payments.models.CheckoutConfirmation
import com.raltarel.android.transition.ActivityLauncher
import com.raltarel.android.ui.activity.BaseActivity

class CheckoutFinishedActivity : BaseActivity() {

    companion object {

        fun builder(context: Context, checkoutConfirmation: CheckoutConfirmation):
                IntentBuilder = IntentBuilder(context, checkoutConfirmation)

        class IntentBuilder(
                private val context: Context,
                private val checkoutConfirmation: CheckoutConfirmation) {

            fun build(): Intent {
                return Intent(context, CheckoutFinishedActivity::class.java).apply {
                    // This key must match the one CheckoutFinishedFragment reads with
                    // getParcelableParam, or the fragment's non-null assertion fails.
                    putExtra("extra_checkout_confirmation", checkoutConfirmation)
                }
            }
        }
    }

    // The navigation router, the bus and the account come from BaseActivity, which injects them.

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fade-out override is applied only when ActivityLauncher reports that this activity
        // supports transitions.
        if (ActivityLauncher.supportsTransition(this)) {
            ActivityLauncher.overrideTransition(this, R.transition.activity_fade_out)
        }
    }

    override val layoutResId = R.layout.activity_checkout_finished

    // BaseActivity posts the RESUMED and PAUSED activity events on the bus.

    override fun onBackPressed() {
        super.onBackPressed()
        navigationManager.openHome(this)
    }

    override val screenDescriptor: ScreenDescriptor? = null

}
