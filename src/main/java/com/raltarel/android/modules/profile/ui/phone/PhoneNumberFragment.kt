/*
 * Hosts a phone-number editing screen in a container layout and sends the number the user enters
 * either to a host presenter or straight into the account. onCreate runs injection, builds start
 * data from the argument bundle or the account's stored phone, creates the screen and attaches a
 * listener to it. onViewCreated then places that screen into the child container. Which path the
 * listener takes depends on whether either verification feature flag is on.
 */
package com.raltarel.android.modules.profile.ui.phone

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import app.injection2.ToolbarFragment
import app.instance.InstanceHolder
import app.loading.BackPressHandler
import app.profile.ui.PhoneNumberCallback
import app.profile.ui.PhoneNumberScreen
import account.AccountManager
import com.raltarel.android.R
import com.walmartlabs.ern.container.ElectrodeReactContainer
import extensions.replaceFragment
import initdata.MyProfileInitData
import initdata.PhoneNumberStartScreenData
import profile.editor.TextInputListener
import java.util.LinkedHashMap
import javax.inject.Inject

class PhoneNumberFragment : ToolbarFragment<TextInputListener>(), BackPressHandler {

    @Inject
    lateinit var accountControl: AccountManager

    /**
     * Cleared in onDestroyView so no view from a destroyed hierarchy is kept.
     */
    override var viewCache: MutableMap<Int, View> = LinkedHashMap()
    private var phoneNumberScreen: PhoneNumberScreen? = null
    private var applyInsets: Boolean = false

    /**
     * Always reports the press as handled, so the activity never runs its own back handling here;
     * the React instance manager receives it instead.
     */
    override fun onBackPressed(): Boolean {
        ElectrodeReactContainer.getReactInstanceManager().onBackPressed()
        return true
    }

    /**
     * A safe cast, so this is null when the host is not a TextInputListener, and the calls made
     * through it then do nothing.
     */
    override fun getPresenter(): TextInputListener? = navigationManager.getHost() as? TextInputListener

    override fun clearViewCache() {
        viewCache.clear()
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_fusion_container
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before accountControl is read below, or the lateinit access throws.
        InstanceHolder.getInstance().injectPhoneNumberFragment(this)
        val useVerification =
            featureProvider.isFeatureEnabled("PHONE_VERIFICATION") ||
                featureProvider.isFeatureEnabled("TWO_FACTOR_AUTHENTICATION")
        // Phone precedence: the argument, else the account's stored phone, else an empty string;
        // with no argument and a stored "555", the screen starts with "555".
        val initData =
            MyProfileInitData(
                initData =
                    PhoneNumberStartScreenData(
                        phoneNumber =
                            arguments?.getString(EXTRA_PHONE_NUMBER)
                                ?: (accountControl.userInfo?.phone ?: ""),
                        isPhoneVerificationEnabled = useVerification,
                    ),
            )
        // Created once per fragment instance and kept until onDestroy, so each new view reuses the
        // same screen.
        phoneNumberScreen = PhoneNumberScreen.create(initData)
        phoneNumberScreen?.selectionListener =
            PhoneNumberListener(
                verification = useVerification,
                fragment = this,
            )
    }

    override fun onDestroy() {
        super.onDestroy()
        phoneNumberScreen = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        phoneNumberScreen?.let {
            childFragmentManager.replaceFragment(it, R.id.fl_container)
        }
    }

    override fun shouldApplyInsets(): Boolean = applyInsets

    private class PhoneNumberListener(
        private val verification: Boolean,
        private val fragment: PhoneNumberFragment,
    ) : PhoneNumberCallback {

        /**
         * With verification on, the presenter gets the raw number. Otherwise it is written to
         * userInfo, which is skipped if userInfo is null, and back navigation still follows.
         */
        override fun accept(phoneNumber: String) {
            if (verification) {
                fragment.getPresenter()?.onFieldValue(phoneNumber)
            } else {
                fragment.accountControl.userInfo?.phone = phoneNumber
                fragment.getActivity()?.onBackPressed()
            }
        }
    }

    companion object {
        private const val EXTRA_PHONE_NUMBER = "extra_phone_number"

        /**
         * The key written here is the one onCreate reads.
         */
        fun createArguments(phoneNumber: String): Bundle =
            bundleOf(
                EXTRA_PHONE_NUMBER to phoneNumber,
            )
    }
}
