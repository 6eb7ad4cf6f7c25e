/*
 * Hosts a PhoneNumberScreen child and wires its callbacks to the host presenter, the feature flags
 * and the account facade. onCreate injects dependencies, takes the init data from the arguments or
 * falls back to a start state, and builds the child. It then subscribes to user info so that every
 * emission resets the child's events. onViewCreated commits the child into the container, while
 * restoreState swaps in new arguments and commits a freshly built child at once. While the
 * fragment is attached, the window's soft input mode is overridden, and onDetach restores the
 * previous mode.
 */
package com.raltarel.android.modules.profile.ui

import app.cart4.AccountFacade
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.core.os.bundleOf
import com.raltarel.android.PicnicApplication
import com.raltarel.android.R
import com.raltarel.android.modules.profile.ui.business.EditBusinessFieldFragment
import com.walmartlabs.ern.container.ElectrodeReactContainer
import app.deeplink.DeeplinkHandler
import io.reactivex.rxjava3.disposables.Disposable
import extensions.commitFragment
import app.injection2.ToolbarFragment
import initdata.DetailParcelData
import initdata.InitData
import initdata.ParcelInitData
import initdata.StartInitData
import initdata.StartParcelData
import app.instance.InstanceHolder
import profile.editor.BusinessFieldPresenter
import profile.editor.EditNavigator
import io.reactivex.rxjava3.kotlin.subscribeBy
import app.profile.ui.PhoneNumberCallback
import app.profile.ui.PhoneNumberScreen
import app.profile.ui.ProfileActions
import app.profile.ui.ProfileNavigator
import javax.inject.Inject

class ProfileFragment : ToolbarFragment<BusinessFieldPresenter>() {

    /**
     * Created in onCreate or restoreState and cleared in onDestroy; it is also the target of
     * resetEvents on user-info updates.
     */
    private var contentFragment: PhoneNumberScreen? = null
    /**
     * Soft input mode captured in onAttach, or 0 when there is no window, so that onDetach can put
     * it back.
     */
    private var originalSoftInputMode = 0
    private var userSubscription: Disposable? = null

    @Inject
    internal lateinit var accountInteractor: AccountFacade

    /**
     * Every navigator callback goes through getPresenter, which is null when the navigation host
     * is not a BusinessFieldPresenter; the presenter calls then do nothing.
     */
    private fun createContentFragment(initData: InitData): PhoneNumberScreen {
        return PhoneNumberScreen.create(initData).let {
            it.navigator = object : ProfileNavigator {
                override fun openBusinessField(field: EditBusinessFieldFragment.BusinessField) {
                    getPresenter()?.setFieldType(field)
                }

                override fun openFaq() {
                    getPresenter()?.onCancelClicked()
                }

                override fun openDeliveryDetails(id: String, type: DeeplinkHandler.OrderDeeplinkType?) {
                    (getPresenter() as? EditNavigator)?.openDeliveryDetails(id, type = type)
                }

                // The presenter's navigation roles: reminder, orders, wallet, privacy settings,
                // household and page.
                override fun openReminder() = getPresenter()?.showLoading() ?: Unit

                // The elvis to Unit keeps these expression-bodied overrides returning Unit when
                // there is no presenter.
                override fun openOrders() = getPresenter()?.hideLoading() ?: Unit

                override fun openWallet(pageId: String?) = getPresenter()?.saveValue(pageId) ?: Unit

                override fun openPrivacySettings(topic: String?) = getPresenter()?.validateValue(topic) ?: Unit

                override fun openHousehold() = getPresenter()?.onReset() ?: Unit

                override fun openPage(pageId: String) {
                    getPresenter()?.showHint(pageId)
                }
            }
            it.selectionListener = object : PhoneNumberCallback {
                // The number goes to the presenter only when at least one of the two verification
                // flags is on; otherwise the screen is left through the activity's back press.
                override fun accept(phoneNumber: String) {
                    if (
                        featureProvider.isFeatureEnabled("PHONE_VERIFICATION") ||
                        featureProvider.isFeatureEnabled("TWO_FACTOR_AUTHENTICATION")
                    ) {
                        getPresenter()?.onFieldValue(phoneNumber)
                    } else {
                        activity?.onBackPressed()
                    }
                }
            }
            it.actions = object : ProfileActions {
                override fun onPrimaryAction() {
                    // Deletes the account and then restarts the whole application.
                    accountInteractor.deleteAccount()
                    (activity?.application as PicnicApplication).restartApp()
                }

                override fun onRefresh() {
                    // Refresh errors go to an empty handler, so they are dropped here.
                    accountInteractor.refreshUserInfo().subscribeBy(onError = {})
                }

                override fun onSecondaryAction() {
                    accountInteractor.refreshUserInfo().subscribeBy(onError = {})
                }

                override fun onTertiaryAction() {
                    accountInteractor.refreshUserInfo().subscribeBy(onError = {})
                }
            }
            it
        }
    }

    override fun hasFloatingView(): Boolean {
        ElectrodeReactContainer.getReactInstanceManager().onBackPressed()
        return true
    }

    override fun getPresenter(): BusinessFieldPresenter? = navigationManager.getHost() as? BusinessFieldPresenter

    private var toolbarHidden: Boolean = false

    override fun shouldApplyInsets(): Boolean {
        return toolbarHidden
    }

    override fun getLayoutResId(): Int = R.layout.fragment_fusion_container

    companion object {
        fun createArgsFromInitData(initData: InitData): Bundle {
            return bundleOf(
                "extra_profile_init_data" to initData
            )
        }

        /**
         * A non-null order id opens the detail state; for example, createArgs("123") wraps
         * DetailParcelData("123"), and no id gives StartParcelData.
         */
        fun createArgs(orderId: String? = null): Bundle {
            return createArgsFromInitData(
                initData = orderId?.let { ParcelInitData(DetailParcelData(it)) }
                    ?: ParcelInitData(StartParcelData())
            )
        }
    }

    override fun restoreState(bundle: Bundle) {
        // Replaces the arguments wholesale; a bundle without a parcelable InitData under the key
        // leaves the current child in place.
        arguments = bundle

        arguments?.let {
            val initData = it.getParcelable<InitData>("extra_profile_init_data")

            initData?.let {
                val fragment = createContentFragment(it)
                childFragmentManager.commitFragment(fragment, R.id.fl_container)
                contentFragment = fragment
            }
        }

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Keeps the keyboard hidden and the layout resizing while this fragment is attached.
        originalSoftInputMode = activity?.window?.attributes?.softInputMode ?: 0
        activity?.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InstanceHolder.getInstance().injectProfileFragment(this)

        // Missing arguments or a missing key fall back to StartInitData, so a child is always
        // created.
        val initData = arguments?.getParcelable<InitData>("extra_profile_init_data")
            ?: StartInitData()

        contentFragment = createContentFragment(initData)

        // accountInteractor is usable only after the injection call above; each emitted user info
        // resets the child's events, and errors are ignored.
        userSubscription =
            accountInteractor.observeUserInfo().subscribeBy(onError = {}) {
                contentFragment?.resetEvents()
            }
    }

    override fun onDestroy() {
        super.onDestroy()
        contentFragment = null

        // Ends the user-info subscription started in onCreate.
        userSubscription?.dispose()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        activity?.window?.setSoftInputMode(originalSoftInputMode)
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Commits the child built in onCreate or restoreState into the layout container.
        contentFragment?.let {
            childFragmentManager.commitFragment(it, R.id.fl_container)
        }
    }


}
