/*
 * Hosts a floating checkout container that cannot be dismissed. It shows a child fragment through
 * FragmentSwitcher and turns checkout results and payment status into navigation or dialogs. The
 * observers added in onViewCreated receive LiveData from CheckoutFloatingViewModel: a confirmation
 * leads to CheckoutFinishedActivity, a current-state snapshot triggers a status fetch, and each
 * status update picks a dialog, the fallback or the start fragment. onResume either reopens a
 * pending tag or refreshes the state, which starts that chain again. startData and pendingTag are
 * set through newInstance before the fragment is added.
 */
package com.raltarel.android.ui.container.checkout

import android.os.Bundle
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.raltarel.android.R
import com.raltarel.android.event.CheckoutEvent
import com.raltarel.android.configuration.AppConfiguration
import com.raltarel.android.util.ActivityLauncher
import com.raltarel.android.util.SpannableTextUtils
import com.raltarel.android.model.CheckoutConfirmation
import com.raltarel.android.model.checkout.CheckoutStatus
import com.raltarel.android.viewmodel.Resource
import com.raltarel.android.viewmodel.ResourceStatus
import com.raltarel.android.viewmodel.ViewModelFactory
import com.raltarel.android.rest.model.ErrorInfo
import com.raltarel.android.ui.dialog.BaseDialog
import com.raltarel.android.ui.dialog.ConfirmationDialog
import com.raltarel.android.ui.feature.checkout.finished.CheckoutFinishedActivity
import com.raltarel.android.ui.fragment.FloatingFragment
import com.walmartlabs.ern.container.ElectrodeReactContainer
import javax.inject.Inject

class CheckoutFloatingContainerFragment : FloatingFragment<CheckoutEvent>() {

    /**
     * Filled by AppConfiguration.component.inject in onCreate, which must run before the
     * ViewModelProviders call that reads this factory.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    /**
     * Set only by newInstance. A null value makes onCreate abort, and makes showFallbackFragment
     * abort when there is no fallback URL.
     */
    private var startData: CheckoutStartData? = null
    /**
     * When not null or empty, onResume reopens this tag through the switcher instead of refreshing
     * the checkout state.
     */
    private var pendingTag: String? = null
    /**
     * Overridden to false, so FloatingFragment receives a non-dismissable flag for this container.
     */
    override val dismissable: Boolean = false

    /**
     * Assigned in onCreate. The switcher callbacks and all observers read it, so none of them may
     * run before onCreate.
     */
    private lateinit var viewModel: CheckoutFloatingViewModel

    /**
     * Receives results from the child fragments. A SUCCEEDED result must carry a
     * CheckoutConfirmation, whose orderId goes to handleOrderConfirmed. A FAILED result must carry
     * ErrorInfo. If the data is null or of another type, the cast throws and the catch drops the
     * result. Choosing the fallback removes this fragment from its manager.
     */
    private val fragmentSwitcher = FragmentSwitcher(
        onFragmentStateChanged = { result ->
            try {
                when (result.status) {
                    FragmentSwitcher.Status.SUCCEEDED -> {
                        val confirmation = result.data as CheckoutConfirmation
                        viewModel.handleOrderConfirmed(confirmation.orderId)
                    }
                    FragmentSwitcher.Status.FAILED -> {
                        val errorInfo = result.data as ErrorInfo
                        viewModel.handleOrderError(errorInfo)
                    }
                    else -> {
                        // ignore
                    }
                }
            } catch (e: Exception) {
                // Results carrying unexpected data are ignored
            }
        },
        onFallbackSelected = {
            removeFromManager()
        }
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppConfiguration.component.inject(this)

        // The factory is scoped to this fragment, so the same view model instance outlives view
        // recreation and keeps checkout state across it.
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(CheckoutFloatingViewModel::class.java)

        // Abort if we were not passed start data
        if (startData == null) abortWithError()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let {
            ActivityLauncher.applyOverlayColor(it, getOverlayColor())
        }

        // Attached on each view creation and detached in onDestroyView, so the switcher only works
        // while a view exists.
        fragmentSwitcher.attach(context)

        // Bound to viewLifecycleOwner, so these observers end with the view and are added again on
        // the next onViewCreated without duplicates.
        viewModel.idealCheckoutConfirmation.observe(viewLifecycleOwner, Observer(this::onIdealCheckoutConfirmation))
        viewModel.directDebitCheckoutConfirmation.observe(viewLifecycleOwner, Observer(this::onDirectDebitCheckoutConfirmation))
        viewModel.checkoutCurrentState.observe(viewLifecycleOwner, Observer(this::onCheckoutCurrentStateRetrieved))
        viewModel.checkoutStatus.observe(viewLifecycleOwner, Observer(this::onCheckoutStatusUpdate))
    }

    /**
     * Detaches the switcher first, then cancels requests and informs the view model, before the
     * React container is released.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        fragmentSwitcher.detach()
        cancelPendingRequests()
        viewModel.onViewDestroyed()
        releaseReactContainer()
    }

    override fun onResume() {
        super.onResume()

        // Example: a pendingTag of null or "" refreshes the state, while "x" reopens tag "x" in
        // R.id.fl_container. The tag is not cleared in this class, so each resume with a tag
        // reopens it.
        when {
            pendingTag.isNullOrEmpty() -> {
                viewModel.refreshCheckoutState()
            }
            else -> {
                // The let gives a stable non-null copy of the mutable property, which a smart cast
                // cannot provide.
                pendingTag?.let { tag ->
                    fragmentSwitcher.openPendingTag(tag, childFragmentManager, R.id.fl_container)
                }
            }
        }
    }

    override fun onBackPressed(): Boolean {
        // Every back press goes to the React instance manager and is reported as handled, so the
        // fragment itself never closes on back.
        ElectrodeReactContainer.getReactInstanceManager().onBackPressed()
        return true
    }

    override fun getOverlayColor(): Int {
        // If the fragment is detached, context is null and the color is resolved without a theme.
        return ResourcesCompat.getColor(resources, R.color.white_transparent, context?.theme)
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_fusion_container
    }

    private fun onIdealCheckoutConfirmation(resource: Resource<CheckoutConfirmation>) {
        // Only SUCCESS needs data; a SUCCESS without data is dropped, while an ERROR with null
        // data still shows the fallback.
        val confirmation = resource.data

        when (resource.status) {
            ResourceStatus.SUCCESS -> {
                if (confirmation == null) return
                removeFromManager()

                // Example: an iDEAL success while currentCheckoutStatus is FINISHED opens the
                // finished screen. With any other status, only the pending requests are cancelled.
                if (viewModel.currentCheckoutStatus == CheckoutStatus.FINISHED) {
                    navigateToFinished(confirmation)
                } else {
                    cancelPendingRequests()
                }

                // Runs after removeFromManager because commit only schedules the removal, and the
                // switcher is cleared in the same pass.
                fragmentSwitcher.reset()
            }
            ResourceStatus.ERROR -> showFallbackFragment()
            else -> {
                // ignore
            }
        }
    }

    /**
     * Unlike the iDEAL path, a direct debit success always opens the finished screen, without
     * checking currentCheckoutStatus or cancelling requests.
     */
    private fun onDirectDebitCheckoutConfirmation(resource: Resource<CheckoutConfirmation>) {
        val confirmation = resource.data

        when (resource.status) {
            ResourceStatus.SUCCESS -> {
                if (confirmation == null) return
                removeFromManager()

                navigateToFinished(confirmation)
                fragmentSwitcher.reset()
            }
            ResourceStatus.ERROR -> showFallbackFragment()
            else -> {
                // ignore
            }
        }
    }

    private fun navigateToFinished(confirmation: CheckoutConfirmation) {
        // When the fragment is detached, context is null and no activity is started.
        context?.let {
            val intent = CheckoutFinishedActivity.builder(it, confirmation).build()
            startActivity(intent)
        }
    }

    /**
     * Only SUCCESS is handled. Null data counts as empty ids. Example: orderId "A1" with paymentId
     * "" shows the fallback, and only a non-empty orderId together with a non-empty paymentId
     * fetches the state. paymentId serves only as this check.
     */
    private fun onCheckoutCurrentStateRetrieved(resource: Resource<CheckoutCurrentState>) {
        if (resource.status == ResourceStatus.SUCCESS) {
            val orderId = resource.data?.orderId ?: ""
            val paymentId = resource.data?.paymentId ?: ""

            if (orderId.isNotEmpty() && paymentId.isNotEmpty()) {
                viewModel.fetchCheckoutState(orderId)
            } else {
                showFallbackFragment()
            }
        }
    }

    /**
     * With a non-empty fallbackUrl the fallback fragment is shown. Without one, the start fragment
     * is shown with startData, or the fragment aborts if there is no startData.
     */
    private fun showFallbackFragment() {
        when (viewModel.fallbackUrl.isNotEmpty()) {
            true -> fragmentSwitcher.showFallback(childFragmentManager, R.id.fl_container)
            false -> when (startData) {
                null -> abortWithError()
                else -> fragmentSwitcher.showStart(startData!!, childFragmentManager, R.id.fl_container)
            }
        }
    }

    private fun removeFromManager() {
        // Nothing happens when the fragment is not attached to a manager. The removal is committed
        // asynchronously.
        fragmentManager?.beginTransaction()?.remove(this)?.commit()
    }

    private fun onCheckoutStatusUpdate(status: Resource<CheckoutStatus>) {
        when (status.status) {
            ResourceStatus.SUCCESS -> {
                // A SUCCESS without data returns without any action. The else branch covers any
                // other CheckoutStatus values.
                when (status.data ?: return) {
                    CheckoutStatus.UNKNOWN -> showUnknownStatusDialog()
                    CheckoutStatus.ONGOING -> {
                        // The view model is informed before the fallback is shown.
                        viewModel.onCheckoutOngoing()
                        showFallbackFragment()
                    }
                    // With null startData nothing is shown here, whereas showFallbackFragment
                    // would abort.
                    CheckoutStatus.ABANDONED -> startData?.let { fragmentSwitcher.showStart(it, childFragmentManager, R.id.fl_container) }
                    // Only the view model is informed here. Opening the finished screen is decided
                    // in onIdealCheckoutConfirmation from currentCheckoutStatus.
                    CheckoutStatus.FINISHED -> viewModel.onCheckoutFinished()
                    CheckoutStatus.FAILED -> showFailedPaymentDialog()
                    else -> { /* Ignore */ }
                }
            }
            ResourceStatus.ERROR -> {
                // Only TooManyRetriesError gets its own dialog. Any other error, including a null
                // one, leads to the fallback.
                when (status.error) {
                    is CheckoutFloatingViewModel.TooManyRetriesError -> showTooManyRetriesDialog()
                    else -> showFallbackFragment()
                }
            }
            else -> { /* Ignore */ }
        }
    }

    /**
     * Each status dialog follows one pattern: it cannot be dismissed, the view model is told when
     * the dialog is shown and when a button is pressed, and it is added to childFragmentManager
     * under a fixed tag.
     */
    private fun showFailedPaymentDialog() {
        val dialog = ConfirmationDialog.Factory.newInstance(
            getString(R.string.Checkout_PaymentStatus_FailedStatusDialog_Title_COPY),
            getString(R.string.Checkout_PaymentStatus_FailedStatusDialog_Body_COPY),
            getString(R.string.Checkout_PaymentStatus_FailedStatusDialog_BackToBasketButton_COPY),
            null,
            null
        )
        dialog.setListener(object : BaseDialog.IOnDialogClickListener {
            override fun onDialogClicked(dialog: BaseDialog, button: View) {
                // The view model is informed before the fallback or start fragment replaces the
                // content.
                viewModel.onFailedPaymentBack()
                showFallbackFragment()
            }

            override fun onDialogDismissed(dialog: BaseDialog) {}
        })

        dialog.isDismissable = false
        viewModel.onFailedPaymentShown()
        dialog.show(childFragmentManager, "checkoutModuleFragment.failedPaymentStatusDialog")
    }

    private fun showUnknownStatusDialog() {
        val dialog = ConfirmationDialog.Factory.newInstance(
            getString(R.string.Checkout_PaymentStatus_UnknownStatusDialog_Title_COPY),
            getString(R.string.Checkout_PaymentStatus_UnknownStatusDialog_Body_COPY),
            getString(R.string.Checkout_PaymentStatus_UnknownStatusDialog_RetryButton_COPY),
            getString(R.string.Checkout_PaymentStatus_UnknownStatusDialog_BackButton_COPY),
            null
        )
        dialog.setListener(object : BaseDialog.IOnDialogClickListener {
            override fun onDialogClicked(dialog: BaseDialog, button: View) {
                // Buttons are told apart by view id. Retry only informs the view model, while Back
                // also shows the fallback.
                when (button.id) {
                    R.id.dialog_positive_button -> viewModel.onUnknownStatusRetry()
                    R.id.dialog_negation_button -> {
                        viewModel.onUnknownStatusBack()
                        showFallbackFragment()
                    }
                    else -> { /* Ignore */ }
                }
            }

            override fun onDialogDismissed(dialog: BaseDialog) {}
        })

        dialog.isDismissable = false
        viewModel.onUnknownStatusShown()
        dialog.show(childFragmentManager, "checkoutModuleFragment.unknownStatusDialog")
    }

    private fun showTooManyRetriesDialog() {
        // The body goes through SpannableTextUtils.toSpannable, unlike the plain string bodies of
        // the other dialogs.
        val dialog = ConfirmationDialog.Factory.newInstance(
            getString(R.string.Checkout_PaymentStatus_TooManyTriesDialog_Title_COPY),
            SpannableTextUtils.toSpannable(getString(R.string.Checkout_PaymentStatus_TooManyTriesDialog_Body_COPY)),
            getString(R.string.Checkout_PaymentStatus_TooManyTriesDialog_UserPaidButton_COPY),
            getString(R.string.Checkout_PaymentStatus_TooManyTriesDialog_UserDidNotPayButton_COPY),
            null
        )
        dialog.setListener(object : BaseDialog.IOnDialogClickListener {
            override fun onDialogClicked(dialog: BaseDialog, button: View) {
                // Paid chains into the not-confirmed dialog, and not paid shows the fallback.
                // Other button ids do nothing.
                when (button.id) {
                    R.id.dialog_positive_button -> {
                        viewModel.onTooManyRetriesPaid()
                        showNotConfirmedDialog()
                    }
                    R.id.dialog_negation_button -> {
                        viewModel.onTooManyRetriesNotPaid()
                        showFallbackFragment()
                    }
                }
            }

            override fun onDialogDismissed(dialog: BaseDialog) {}
        })

        dialog.isDismissable = false
        viewModel.onTooManyRetriesShown()
        dialog.show(childFragmentManager, "checkoutModuleFragment.tooManyRetriesStatusDialog")
    }

    private fun showNotConfirmedDialog() {
        val dialog = ConfirmationDialog.Factory.newInstance(
            getString(R.string.Checkout_PaymentStatus_NotConfirmedStatusDialog_Title_COPY),
            getString(R.string.Checkout_PaymentStatus_NotConfirmedStatusDialog_Body_COPY),
            getString(R.string.Checkout_PaymentStatus_NotConfirmedStatusDialog_CloseButton_COPY),
            null,
            null
        )
        dialog.setListener(object : BaseDialog.IOnDialogClickListener {
            override fun onDialogClicked(dialog: BaseDialog, button: View) {
                // Closing only informs the view model. Nothing is navigated or shown from here.
                viewModel.onNotConfirmedClose()
            }

            override fun onDialogDismissed(dialog: BaseDialog) {}
        })

        dialog.isDismissable = false
        viewModel.onNotConfirmedShown()
        dialog.show(childFragmentManager, "checkoutModuleFragment.unconfirmedStatusDialog")
    }

    /**
     * The fragment is removed and requests are cancelled before the IllegalArgumentException is
     * passed to f.a.a_2.a.
     */
    private fun abortWithError() {
        removeFromManager()
        cancelPendingRequests()

        f.a.a_2.a(IllegalArgumentException("No checkout start data were passed"))
    }

    companion object {
        /**
         * Both arguments default to null. Calling it with only a pendingTag still leaves startData
         * null, so onCreate aborts.
         */
        fun newInstance(
            startData: CheckoutStartData? = null,
            pendingTag: String? = null
        ) = CheckoutFloatingContainerFragment().also {
            it.startData = startData
            it.pendingTag = pendingTag
        }
    }
}
