/*
 * Opens the phone verification flow for a number handed in through the Builder. onCreate injects
 * dependencies, builds an IntroNavigator on the nav host, and sets the verification graph with
 * arguments made from the number. navigationManager receives that navigator on resume and drops it
 * on pause. As a result, only the visible instance is the navigation host.
 */
package com.raltarel.android.ui.feature.phoneverification

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment
import app.descriptor.ScreenDescriptor
import app.instance.InstanceHolder
import app.navigation.IntroNavigator
import app.navigation.Navigator
import com.raltarel.android.R
import com.raltarel.android.ui.activity.BaseActivity
import extensions.ActivityUtils

class PhoneVerificationActivity : BaseActivity() {

    override val screenDescriptor: ScreenDescriptor?
        get() = null

    private lateinit var navigator: Navigator

    override val layoutResId: Int
        get() = R.layout.activity_phone_verification

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InstanceHolder.getInstance().injectPhoneVerificationActivity(this)

        val navHost = supportFragmentManager.findFragmentById(
            R.id.nav_host_container
        ) as? NavHostFragment ?: return
        // The navigator is created before the graph is set, so it is ready for onResume, which
        // runs after onCreate.
        navigator = IntroNavigator(accountControl, featureProvider, navHost)

        // The number may be null when the Builder got none; it is passed through to
        // createArguments as it is.
        val args = PhoneVerificationFragment.createArguments(
            intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER),
            true
        )
        // The host starts without a graph (activity_phone_verification): setting it here with the
        // arguments creates the code screen once, so one SMS is requested, for this number.
        navHost.navController.setGraph(R.navigation.features_nav_phone_verification_graph, args)
        ActivityUtils.setFullscreenLayout(this)
    }

    override fun onPause() {
        super.onPause()
        // Clearing the host on pause keeps navigation requests away from a screen that is not in
        // front.
        navigationManager.clearHost()
    }

    override fun onResume() {
        super.onResume()
        navigationManager.setHost(navigator)
    }

    companion object {

        fun builder(context: Context): Builder {
            return Builder(context)
        }

        class Builder constructor(private val context: Context) {
            private var phoneNumber: String? = null

            fun setPhoneNumber(phoneNumber: String?): Builder {
                this.phoneNumber = phoneNumber
                return this
            }

            fun build(): Intent {
                return Intent(context, PhoneVerificationActivity::class.java).apply {
                    // A null number adds no extra, so getStringExtra in onCreate reads null.
                    phoneNumber?.let { putExtra(Intent.EXTRA_PHONE_NUMBER, it) }
                }
            }
        }
    }
}
