package com.raltarel.android.ui.feature.checkout.finished

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.raltarel.android.R
import com.raltarel.android.analytics.AnalyticsHelper
import com.raltarel.android.analytics.model.AnalyticsEvent
import com.raltarel.android.configuration.AppComponent
import com.raltarel.android.control.AccountService
import com.raltarel.android.core.bus.EventBus
import com.raltarel.android.events.ActivityStateEvent
import com.raltarel.android.model.CheckoutConfirmation
import com.raltarel.android.navigation.NavigationManager
import com.raltarel.android.transition.ActivityLauncher
import com.raltarel.android.ui.activity.BaseActivity
import javax.inject.Inject

class CheckoutFinishedActivity : BaseActivity(), AnalyticsHelper.AnalyticsTrackable {

    companion object {

        fun builder(context: Context, checkoutConfirmation: CheckoutConfirmation):
                IntentBuilder = IntentBuilder(context, checkoutConfirmation)

        class IntentBuilder(
                private val context: Context,
                private val checkoutConfirmation: CheckoutConfirmation) {

            fun build(): Intent {
                return Intent(context, CheckoutFinishedActivity::class.java).apply {
                    // The fragment looks up this same key; renaming it on one side only makes the
                    // fragment's non-null assertion on the extra throw.
                    putExtra("extra_checkout_confirmation", checkoutConfirmation)
                }
            }
        }
    }

    @Inject lateinit var navigationManager: NavigationManager
    @Inject lateinit var bus: EventBus
    @Inject lateinit var myStoreControl: AccountService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must happen before onResume, onPause or back handling read the lateinit
        // fields, or they throw UninitializedPropertyAccessException.
        AppComponent.get().inject((this))

        if (ActivityLauncher.supportsTransition(this)) {
            ActivityLauncher.overrideTransition(this, R.transition.activity_fade_out)
        }
        setContentView(R.layout.activity_checkout_finished)
    }

    override fun onResume() {
        super.onResume()
        // Paired with the PAUSED post in onPause, so bus subscribers always see which activity is
        // in the foreground.
        bus.post(ActivityStateEvent(ActivityStateEvent.State.RESUMED, this))
    }

    override fun onPause() {
        super.onPause()
        bus.post(ActivityStateEvent(ActivityStateEvent.State.PAUSED, this))
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after the default back handling, so back from this screen leads to the store link
        // rather than into the finished checkout flow.
        navigationManager.navigateTo(this, myStoreControl.getMyStoreLink(), true, true)
    }

    override fun getScreenDescriptor(): AnalyticsEvent? {
        // The activity reports no screen of its own. The fragment supplies the
        // CHECKOUT_CONFIRMATION screen for its content views.
        return null
    }

}
