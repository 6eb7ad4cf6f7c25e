/*
 * Embeds a delivery mini app fragment as a child and handles the actions it reports back. onCreate
 * injects dependencies, reads a ParcelableViewState from the arguments, derives the presentation
 * mode from its type and builds the child with a listener. onViewCreated commits the child into
 * its container, and onDestroy detaches the listener. The listener either opens the basket or
 * closes this fragment and refreshes delivery data after a dismissal, and it shows a checkout
 * overlay when payment is requested. Companion functions build the argument bundles, each wrapping
 * one view state type under the key onCreate reads.
 */
package com.raltarel.android.ui.feature.delivery

import android.os.Bundle
import android.view.View
import android.widget.Toast
import account.DeliveryRepository
import androidx.core.os.bundleOf
import app.cart4.UserSessionStream
import app.checkout.payment.CheckoutPaymentFragment
import app.delivery2.DeliveryActionListener
import app.delivery2.DeliveryFeedbackArgs
import app.delivery2.DeliveryMiniAppFragment
import app.delivery2.DismissResult
import app.delivery2.ParcelableViewState
import app.delivery2.RemoveSellingUnitAction
import app.delivery2.RunnerInfo
import app.delivery2.RunnerTippingAction
import app.delivery2.TipConfirmationAction
import app.injection2.ToolbarFragment
import app.instance.InstanceHolder
import app.loading.BackPressHandler
import app.navigation.PresentationModeProvider
import app.ui.AndroidUtils
import com.raltarel.android.R
import com.raltarel.android.model.FeatureToggle
import com.raltarel.android.model.IssueResolutionOption
import com.raltarel.android.modules.payments.models.GenericCheckoutData
import com.walmartlabs.ern.container.ElectrodeReactContainer
import extensions.commitFragment
import app.checkout.bridge.PaymentsBridge
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeResponseListener
import com.walmartlabs.electrode.reactnative.bridge.FailureMessage
import com.walmartlabs.electrode.reactnative.bridge.None
import navigation.PresentationStyle
import profile.editor.BusinessFieldPresenter
import ui.util.ToastHelper
import javax.inject.Inject

class DeliveryFragment : ToolbarFragment<BusinessFieldPresenter>(), BackPressHandler, PresentationModeProvider {

    @Inject
    lateinit var deliveryControl: DeliveryRepository
    @Inject
    lateinit var pageInteractor: UserSessionStream

    private var containerFragment: DeliveryMiniAppFragment? = null
    private lateinit var presentationMode: PresentationStyle

    private var backEnabled: Boolean = false

    override fun getLayoutResId() = R.layout.fragment_fusion_container

    override fun getStatusBarColorOverride() = R.color.white_transparent

    /**
     * Every back press goes to the React instance manager and is reported as handled, so the host
     * never pops this fragment on its own.
     */
    override fun onBackPressed(): Boolean {
        ElectrodeReactContainer.getReactInstanceManager().onBackPressed()
        return true
    }

    override fun shouldApplyInsets() = backEnabled

    override fun getPresentationMode() = presentationMode

    override fun getPresenter(): BusinessFieldPresenter? {
        return navigationManager.getHost() as? BusinessFieldPresenter
    }

    /**
     * Despite its name, this call also removes this fragment from its parent, then returns true.
     */
    override fun hasFloatingView(): Boolean {
        dismissSelf()
        return true
    }

    private fun dismissSelf() {
        val manager = parentFragmentManager
        // commit is asynchronous, so the removal happens when the manager next runs its pending
        // transactions, not before this method returns.
        manager.beginTransaction().remove(this).commit()
    }

    private fun attachContainerFragment(initData: ParcelableViewState): DeliveryMiniAppFragment {
        // A child already registered under this tag is reused and initData is not applied to it;
        // in both cases the listener below replaces any previous one.
        val fragment: DeliveryMiniAppFragment = childFragmentManager.findFragmentByTag("DeliveryContainerFragment") as? DeliveryMiniAppFragment
            ?: DeliveryMiniAppFragment.newInstance(initData)

        fragment.listener = object : DeliveryActionListener {
            override fun onActionSelected(result: DismissResult?) {
                // Any message is shown first, whatever the resolution turns out to be.
                result?.message?.let {
                    ToastHelper.showToast(context, it, Toast.LENGTH_LONG)
                }

                // A null result falls to the else branch, so a dismissal without a result still
                // closes this fragment and refreshes delivery and session data.
                if (result?.resolution == IssueResolutionOption.FREE_IN_BASKET) {
                    context?.let { navigationManager.openBasket(it) }
                } else {
                    AndroidUtils.hideKeyboard(activity)
                    hasFloatingView()
                    deliveryControl.refresh()
                    pageInteractor.post()
                }
            }

            override fun onPaymentSelected(data: GenericCheckoutData) {
                // On close, the checkout calls clearCheckoutSession, which asks the payments
                // bridge to reset. Both response callbacks are empty, so a failed reset is
                // ignored, and the method always returns true.
                val checkoutFragment = CheckoutPaymentFragment.factory.create(genericCheckout = data) {
                    clearCheckoutSession()
                }
                // Checkout is shown only when an overlay host exists and holds no fragment under
                // this tag, so repeated payment requests do not stack overlays. A null host means
                // nothing is shown.
                val host = overlayHost?.takeIf { !it.hasFragment("CheckoutFloatingContainerFragment") }
                host?.showFragment(checkoutFragment, "CheckoutFloatingContainerFragment")
            }
        }

        return fragment
    }

    private fun clearCheckoutSession(): Boolean {
        PaymentsBridge.getRequests().resetCheckoutState(object : ElectrodeBridgeResponseListener<None> {
            override fun onFailure(failureMessage: FailureMessage) {}
            override fun onSuccess(responseData: None?) {}
        })
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        InstanceHolder.getInstance().injectDeliveryFragment(this)

        // The key must match the one used by createArgs in the companion.
        val initData = arguments?.getParcelable<ParcelableViewState>("extra_delivery_init_data")

        // RemoveSellingUnitAction is not matched here, even though it receives a presentation
        // mode, so basic delivery args and missing args both end up with NAVIGATION_STACK.
        presentationMode = when (initData) {
            is RunnerTippingAction -> initData.presentationMode
            is DeliveryFeedbackArgs -> initData.presentationMode
            is TipConfirmationAction -> initData.presentationMode
            else -> PresentationStyle.NAVIGATION_STACK
        }
        // Without arguments no child is built, and onViewCreated commits nothing.
        containerFragment = initData?.let { attachContainerFragment(it) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The listener is cleared so the child cannot call back into this fragment after it is
        // destroyed.
        containerFragment?.listener = null
        containerFragment = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The commit happens here rather than in onCreate because fl_container exists only once
        // the view has been inflated.
        containerFragment?.let { childFragmentManager.commitFragment(it, R.id.fl_container) }
    }

    companion object DeliveryFragmentFactory {
        fun createDeliveryArgs(
            deliveryId: String,
            featureFlags: List<FeatureToggle>,
            issue: String?,
            presentationMode: PresentationStyle,
            rating: Int?
        ): Bundle = createArgs(
            DeliveryFeedbackArgs(
                deliveryId = deliveryId,
                featureFlags = featureFlags,
                issue = issue,
                presentationMode = presentationMode,
                rating = rating
            )
        )

        fun createBasicDeliveryArgs(
            deliveryId: String,
            featureFlags: List<FeatureToggle>,
            presentationMode: PresentationStyle
        ): Bundle = createArgs(
            RemoveSellingUnitAction(
                deliveryId = deliveryId,
                featureFlags = featureFlags,
                presentationMode = presentationMode
            )
        )

        fun createModalDeliveryArgs(
            deliveryId: String,
            featureFlags: List<FeatureToggle>,
            presentationMode: PresentationStyle
        ): Bundle = createArgs(
            RunnerTippingAction(
                deliveryId = deliveryId,
                featureFlags = featureFlags,
                presentationMode = presentationMode
            )
        )

        fun createRunnerArgs(presentationMode: PresentationStyle, runner: RunnerInfo): Bundle = createArgs(
            TipConfirmationAction(
                runnerInfo = runner,
                presentationMode = presentationMode
            )
        )

        /**
         * All four factory functions go through this method, so each bundle carries exactly one
         * view state under the key onCreate reads.
         */
        fun createArgs(initData: ParcelableViewState): Bundle {
            return bundleOf("extra_delivery_init_data" to initData)
        }
    }
}
