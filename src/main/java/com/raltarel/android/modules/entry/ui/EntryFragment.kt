/*
 * Wraps a StoreEntryFragment as a child and turns its entry events into calls on the hosting
 * VisibilityListener, or into a jump to LoggingOutScreenActivity. onCreate is injected first, then
 * it takes init data from the arguments or builds defaults from AccountManager. It reuses a child
 * found by tag or creates a new one, and attaches a listener to it. onViewCreated commits that
 * child into fl_container under the same tag, and onDestroy detaches the listener. createArgs
 * writes the same key that onCreate reads.
 */
package com.raltarel.android.modules.entry.ui

import android.graphics.Color
import android.os.Bundle
import android.view.View
import account.AccountManager
import account.SessionManager
import androidx.core.os.bundleOf
import app.injection2.ToolbarFragment
import app.instance.InstanceHolder
import app.loading.BackPressHandler
import app.listeners.VisibilityListener
import com.raltarel.android.R
import com.raltarel.android.model.CustomerType
import com.raltarel.android.ui.activity.LoggingOutScreenActivity
import com.walmartlabs.ern.container.ElectrodeReactContainer
import extensions.commitFragment
import extensions.setStatusBarColor2
import extensions.startActivityAndFinish
import javax.inject.Inject
import onboarding.flow.DefaultEntryInitData
import onboarding.flow.EntryInitData
import onboarding.flow.EntryListener
import onboarding.flow.StoreEntryFragment

class EntryFragment : ToolbarFragment<VisibilityListener>(), BackPressHandler {
    @Inject
    lateinit var accountControl: AccountManager

    @Inject
    lateinit var sessionInfoManager: SessionManager

    private var entryContainer: StoreEntryFragment? = null
    private var fullScreen: Boolean = false

    /**
     * Null when the current presenter is not a VisibilityListener. Every getPresenter()?. call is then
     * skipped.
     */
    override fun getPresenter(): VisibilityListener? = navigationManager.getHost() as? VisibilityListener

    override fun getLayoutResId(): Int = R.layout.fragment_fusion_container

    override fun shouldApplyInsets(): Boolean = fullScreen

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        InstanceHolder.getInstance().injectEntryFragment(this)

        // When the fragment was created without createArgs, the init data falls back to defaults
        // taken from the injected AccountManager, so injection on the line above must come first.
        val entryInitData = arguments?.getParcelable<EntryInitData>(EXTRA_ENTRY_INIT_DATA)
            ?: DefaultEntryInitData(accountControl.addressAutocompleteEnabledCountries, accountControl.trackingData)
        // After restoration the child is found by tag and reused rather than duplicated. Setting
        // the listener below on every onCreate binds that restored child to this new parent
        // instance.
        val storeEntryFragment = childFragmentManager.findFragmentByTag(ENTRY_CONTAINER_FRAGMENT_TAG) as? StoreEntryFragment
            ?: StoreEntryFragment.create(entryInitData)

        this.entryContainer = storeEntryFragment
        storeEntryFragment?.setListener(object : EntryListener {
            override fun onBack() {
                // findLoadingView may return null when neither loading view exists in the
                // hierarchy.
                dismissLoading(findLoadingView())
                getPresenter()?.onHide()
            }

            override fun onRegister() {
                dismissLoading(findLoadingView())
                // Login success is posted to AccountManager before the host is told to hide.
                accountControl.postLoginOk()
                getPresenter()?.onVisibilityChanged(false)
            }

            override fun onLogin() {
                showLoggingOut()
            }

            override fun onResetPassword() {
                // A user who already holds an access token is sent to the logging-out screen.
                // Otherwise the host only refreshes.
                if (sessionInfoManager.hasAccessToken()) {
                    showLoggingOut()
                } else {
                    getPresenter()?.onRefresh()
                }
            }

            override fun onSignUp() {
                // User info is cleared before the host shows again, so the host does not see stale
                // account data.
                accountControl.clearUserInfo()
                dismissLoading(findLoadingView())
                getPresenter()?.onShow()
            }

            override fun onCustomerTypeSelected(customerType: CustomerType?) {
                // BUSINESS is ignored here. A null type or any other type dismisses loading and
                // shows the host.
                if (customerType != CustomerType.BUSINESS) {
                    dismissLoading(findLoadingView())
                    getPresenter()?.onShow()
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // The anonymous listener captures this fragment, so clearing it keeps the child from
        // calling back into a destroyed parent.
        this.entryContainer?.setListener(null)
        this.entryContainer = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This runs on every view creation. After onDestroy entryContainer is null and nothing is
        // committed.
        entryContainer?.let {
            childFragmentManager.commitFragment(it, R.id.fl_container, ENTRY_CONTAINER_FRAGMENT_TAG)
        }

        activity?.setStatusBarColor2(Color.TRANSPARENT)
    }

    override fun onBackPressed(): Boolean {
        ElectrodeReactContainer.getReactInstanceManager().onBackPressed()
        // Returning true marks the press as consumed; the React instance manager decides what
        // happens.
        return true
    }

    private fun findLoadingView(): View? {
        // Looks up the stub id first and falls back to the inflated id; returns null when neither
        // is found.
        return findChildView(R.id.basket_generic_loading_stub)
            ?: findChildView(R.id.basket_generic_loading)
    }

    private fun showLoggingOut() {
        // When the fragment is detached, activity is null and no navigation happens.
        activity?.let {
            it.startActivityAndFinish(LoggingOutScreenActivity::class.java)
        }
    }

    companion object {

        private const val EXTRA_ENTRY_INIT_DATA = "extra_entry_init_data"
        private const val ENTRY_CONTAINER_FRAGMENT_TAG = "EntryContainerFragment"

        /**
         * Use this to build the arguments so the init data is stored under the key onCreate reads.
         */
        fun createArgs(initData: EntryInitData): Bundle {
            return bundleOf(EXTRA_ENTRY_INIT_DATA to initData)
        }
    }
}
