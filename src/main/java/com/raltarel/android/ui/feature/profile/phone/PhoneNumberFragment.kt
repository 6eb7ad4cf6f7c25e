/*
 * Shows a profile container fragment for editing the user's phone number, and either sends the
 * number through presenter-driven verification or saves it locally. onCreate reads the starting
 * number, builds the container with a verification flag and registers the listener. onViewCreated
 * then puts that container into this fragment's layout. The container reference lives from
 * onCreate until onDestroy, which clears it.
 */
package com.raltarel.android.ui.feature.profile.phone

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import com.raltarel.android.R
import com.raltarel.android.configuration.injection.Injector
import com.raltarel.android.control.AccountControl
import com.raltarel.android.extensions.replace
import com.raltarel.android.presentation.presenter.BadQualityProductPresenter
import com.raltarel.android.presentation.presenter.BadQualityScreen
import com.raltarel.android.ui.container.profile.PhoneNumberParameters
import com.raltarel.android.ui.container.profile.PhoneProfileParameters
import com.raltarel.android.ui.container.profile.PhoneVerificationListener
import com.raltarel.android.ui.container.profile.ProfileContainerFragment
import com.raltarel.android.ui.fragment.BaseNavigationFragment
import com.walmartlabs.ern.container.ElectrodeReactContainer
import javax.inject.Inject

class PhoneNumberFragment : BaseNavigationFragment() {

    private var containerFragment: ProfileContainerFragment? = null
    override var isVerifying = false

    companion object {
        private const val EXTRA_PHONE_NUMBER = "extra_phone_number"

        fun createArguments(phoneNumber: String?): Bundle =
                bundleOf(EXTRA_PHONE_NUMBER to phoneNumber)
    }

    @Inject
    lateinit var accountControl: AccountControl

    override fun getLayoutResId(): Int = R.layout.fragment_fusion_container

    override fun getScreen(): BadQualityScreen? = getPresenter() as BadQualityScreen?

    protected fun getPresenter(): BadQualityProductPresenter? =
            fusionBridge.fusionInterface as? BadQualityProductPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.getComponent().inject(this)
        // Verification is on when either toggle is enabled; the listener below captures this
        // value, so it stays fixed for the life of this fragment instance.
        val phoneVerificationEnabled = featureToggles.isEnabled("PHONE_VERIFICATION") || featureToggles.isEnabled("TWO_FACTOR_AUTHENTICATION")
        // Uses the argument first, then the account's stored phone, then an empty string, so the
        // container always gets a non-null number.
        val phoneNumber = this.arguments?.getString(EXTRA_PHONE_NUMBER)
                ?: accountControl.currentUserInfo?.phone ?: ""
        containerFragment = ProfileContainerFragment.getArguments(PhoneProfileParameters(PhoneNumberParameters(phoneNumber, phoneVerificationEnabled)))
        containerFragment?.setInputListener(object : PhoneVerificationListener {
            override fun onPhoneNumberValidated(phoneNumber: String) {
                // With verification on, the presenter handles the number; if the presenter lookup
                // returns null, nothing happens.
                if (phoneVerificationEnabled) {
                    getPresenter()?.validate(phoneNumber)
                } else {
                    // When there is no current user info the assignment is skipped, but the screen
                    // still closes.
                    accountControl.currentUserInfo?.phone = phoneNumber
                    activity?.onBackPressed()
                }
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The container is built in onCreate, so it is non-null here unless onDestroy has already
        // run.
        containerFragment?.let {
            childFragmentManager.replace(it, R.id.fl_container)
        }
    }

    override fun handleBackPressed(): Boolean {
        ElectrodeReactContainer.getReactInstanceManager().e()
        // Returning true reports the back press as handled.
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        containerFragment = null
    }
}
