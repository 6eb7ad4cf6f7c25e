/*
 * Hosts a payments flow, started at the wallet step with an optional deep link, inside a toolbar
 * fragment, and handles the events that flow sends back. onCreate builds the child flow fragment
 * from the "deeplink" argument. onViewCreated subscribes to the checkout event bus and commits
 * that child into the container, and onDestroyView removes the listeners again. Dismiss events
 * press back on the activity. A navigation event for the delivery-details step opens delivery
 * details through the presenter, and open-URL events are passed on as deep links.
 */
package com.raltarel.android.modules.payments.ui

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import app.checkout.bridge.PaymentsBridge
import com.raltarel.android.R
import com.raltarel.android.modules.payments.models.CheckoutStep
import com.midemex.paymentsapi.ern.model.NavigationData
import com.walmartlabs.electrode.reactnative.bridge.None
import com.walmartlabs.ern.container.ElectrodeReactContainer
import extensions.commitFragment
import app.injection2.ToolbarFragment
import app.instance.InstanceHolder
import app.checkout.payment.PaymentsFragment
import app.checkout.payment.PaymentsParameters
import app.checkout.payment.PaymentsStep
import profile.editor.BusinessFieldPresenter
import profile.editor.EditNavigator
import java.util.UUID

class WalletFragment : ToolbarFragment<BusinessFieldPresenter>() {

    /**
     * Listener handles returned by the event bus; each one is needed to remove the matching
     * listener later.
     */
    private var backPressSubscription: UUID? = null
    private var navigationSubscription: UUID? = null
    private var snackbarSubscription: UUID? = null

    private var walletFlowFragment: PaymentsFragment? = null

    private var toolbarHidden: Boolean = false

    private val eventBus: PaymentsBridge.CheckoutEvents = PaymentsBridge.getEvents()

    /**
     * Called from onDestroyView, so listeners added in onViewCreated do not keep calling into a
     * fragment that no longer has a view.
     */
    private fun unsubscribeEvents() {
        backPressSubscription?.let { eventBus.removeDismissListener(it) }
        navigationSubscription?.let { eventBus.removeNavigateListener(it) }
        snackbarSubscription?.let { eventBus.removeOpenUrlListener(it) }
    }

    private fun subscribeEvents() {
        backPressSubscription = eventBus.addDismissListener { handleBackRequest(it) }
        navigationSubscription = eventBus.addNavigateListener { handleNavigationData(it) }
        snackbarSubscription = eventBus.addOpenUrlListener { handleSnackbarMessage(it) }
    }

    private fun handleBackRequest(none: None) {
        activity?.onBackPressed()
    }

    private fun handleNavigationData(data: NavigationData?) {
        // Matches the event id against enum constant names, so a null event or an unknown id gives
        // null and takes the empty branch. Example: id "DELIVERY_DETAILS" with a nested "id" of
        // "42" calls openDelivery("42").
        val nextStep = PaymentsStep.values().firstOrNull { it.name == data?.id }

        when (nextStep) {
            PaymentsStep.DELIVERY_DETAILS -> data?.data?.getString("id")?.let { openDelivery(it) }
            else -> {}
        }
    }

    private fun handleSnackbarMessage(message: String?) {
        message?.let { handleDeepLink(it) }
    }

    /**
     * Forwards the back press to the React instance manager and reports true, so the press counts
     * as handled here.
     */
    override fun hasFloatingView(): Boolean {
        ElectrodeReactContainer.getReactInstanceManager().onBackPressed()
        return true
    }

    override fun getPresenter(): BusinessFieldPresenter? = navigationManager.getHost() as? BusinessFieldPresenter

    override fun shouldApplyInsets(): Boolean {
        return toolbarHidden
    }

    override fun getLayoutResId(): Int = R.layout.fragment_fusion_container

    /**
     * Does nothing when the host presenter is not an EditNavigator.
     */
    fun openDelivery(id: String) {
        (getPresenter() as? EditNavigator)?.openDeliveryDetails(id)
    }

    companion object {
        /**
         * The "deeplink" key must match the one onCreate reads.
         */
        fun createArgs(deepLink: String?): Bundle {
            return bundleOf(
                "deeplink" to deepLink
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InstanceHolder.getInstance().injectWalletFragment(this)

        val step = CheckoutStep.WALLET_START
        val deepLink = arguments?.getString("deeplink")
        val params = PaymentsParameters(state = step, deeplink = deepLink)
        walletFlowFragment = PaymentsFragment.newInstance(params)
    }

    override fun onDestroy() {
        super.onDestroy()

        walletFlowFragment = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        unsubscribeEvents()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        subscribeEvents()
        walletFlowFragment?.let {
            childFragmentManager.commitFragment(it, R.id.fl_container)
        }
    }
}
