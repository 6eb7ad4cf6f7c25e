/*
 * Runs a payment checkout inside an overlay fragment and hands the checkout screens to a
 * CheckoutFlowController, which it places into R.id.fl_container and whose callbacks it handles.
 * The companion's create sets the start inputs directly on a new instance, and createBundle builds
 * the arguments that onCreate reads. If onCreate finds no start input at all, it closes the
 * overlay at once. onResume then shows generic checkout content, starts a completion, or asks the
 * view model for order info. The three LiveData streams observed in onViewCreated carry the
 * results onward: fetching order status, confirming, resuming or starting checkout, or showing one
 * of four non-cancelable dialogs.
 */
package app.checkout.payment

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import app.injection2.OverlayFragment
import app.checkout2.CheckoutFlowController
import app.checkout2.CheckoutViewModel
import app.delivery2.RunnerInfo
import app.dialog.BaseDialog
import app.dialog.ConfirmationDialog
import app.instance.InstanceHolder
import app.support.DeepLinkRouter
import com.raltarel.android.R
import com.raltarel.android.modules.payments.models.CheckoutConfirmation
import com.raltarel.android.modules.payments.models.CheckoutCurrentState
import com.raltarel.android.modules.payments.models.CheckoutDismissal
import com.raltarel.android.modules.payments.models.CheckoutStartData
import com.raltarel.android.modules.payments.models.CheckoutStatus
import com.raltarel.android.modules.payments.models.DeliveryMethod
import com.raltarel.android.modules.payments.models.GenericCheckoutData
import com.raltarel.android.rest.model.ErrorInfo
import com.raltarel.android.ui.feature.checkout.orderconfirmation.OrderConfirmationActivity
import com.walmartlabs.ern.container.ElectrodeReactContainer
import extensions.setStatusBarColor2
import extensions.toSpanned
import profile.editor.SelectionHandler
import viewmodel.LiveDataResult
import viewmodel.ResultStatus
import viewmodel.ViewModelFactory
import javax.inject.Inject

class CheckoutPaymentFragment : OverlayFragment<Any>(){
    /**
     * paymentMethod, completePaymentQuery and genericCheckout are set only through create or
     * showCompletePayment and are never read from the arguments bundle.
     */
    private var paymentMethod: CheckoutStartData? = null
    private var completePaymentQuery: String? = null
    private var completionDeeplink: String? = null
    private var genericCheckout: GenericCheckoutData? = null
    /**
     * Read from the arguments in onCreate and false when the key is absent; while true,
     * handleOrderLoaded does nothing and onResume takes the generic-checkout branch.
     */
    private var resumeGenericCheckout = false

    /**
     * Lets the caller handle a successful generic checkout.
     * When it returns false, the default handling is applied.
     */
    private var onGenericCheckoutSuccess: () -> Boolean = { false }

    /**
     * Both injected fields are filled in onCreate by InstanceHolder; they must be set before
     * viewModelFactory is used on the next line.
     */
    @Inject lateinit var viewModelFactory: ViewModelFactory
    @Inject lateinit var navigationManager: DeepLinkRouter
    private var statusBarTransparent: Boolean = false
    private lateinit var viewModel: CheckoutViewModel

    /**
     * Takes four callbacks in order: the checkout result handler, a callback that removes this
     * fragment, a deep-link handler, and a generic-checkout success handler that receives the
     * consumer data.
     */
    private val paymentFragmentController = CheckoutFlowController(
            { checkoutResult ->
                when (checkoutResult.type) {
                    CheckoutFlowController.CheckoutResult.SUCCEEDED -> {
                        // The unchecked cast throws ClassCastException if a SUCCEEDED result
                        // carries anything other than a CheckoutConfirmation.
                        handleConfirmation(data = checkoutResult.data as CheckoutConfirmation)
                    }
                    CheckoutFlowController.CheckoutResult.FAILED -> {
                        // The cast to ErrorInfo and the report are both inside the try, so any
                        // exception from either, including a failed cast, is dropped without
                        // effect.
                        try {
                            viewModel.reportError(checkoutResult.data as ErrorInfo)
                        } catch (exception: Exception) {
                            //ignore
                        }
                    }
                    CheckoutFlowController.CheckoutResult.DISMISSED -> {
                        // The safe cast yields null for any other data type, so such a dismissal
                        // is ignored.
                        val checkoutDismissal = checkoutResult.data as? CheckoutDismissal
                        checkoutDismissal?.let {
                            when (it.checkoutStatus) {
                                CheckoutStatus.UNKNOWN -> showUnknownStatusDialog()
                                // Handled as in handlePaymentStatus: the retry count is reset
                                // before the checkout content is shown again.
                                CheckoutStatus.ONGOING -> {
                                    viewModel.resetRetryCount()
                                    showCheckoutContent()
                                }
                                else -> {
                                    //Ignore
                                }
                            }
                        }
                    }
                    else -> {
                        //Ignore
                    }
                }
            }, {
                removeFragment()
            }, { deepLink ->
        handleDeepLink(deepLink)
    }, {data ->
        removeFragment()

        // The caller's onGenericCheckoutSuccess runs first, and a true result skips the rest.
        // Otherwise runner info is shown only when the consumer equals the lowercased DELIVERY
        // name and a context is still attached. Example: with consumer "delivery" and the default
        // callback returning false, the runner sheet is shown.
        if(!onGenericCheckoutSuccess() && data?.consumer == DeliveryMethod.DELIVERY.toString().lowercase() && context != null) {
            val consumerData = data.consumerData
            // Missing runner keys or missing consumerData turn into empty strings, so RunnerInfo
            // is always built with non-null values.
            val runnerFirstName = consumerData?.getString("runnerFirstName") ?: ""
            val runnerImageUrl = consumerData?.getString("runnerImageUrl") ?: ""

            (navigationManager.getHost() as? SelectionHandler)?.showOptions(options = RunnerInfo(runnerFirstName, runnerImageUrl))
        }
    },
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to happen before the ViewModelProvider call, because viewModelFactory is
        // lateinit.
        InstanceHolder.getInstance().injectCheckoutPaymentFragment(this)
        viewModel = ViewModelProvider(this, viewModelFactory).get(CheckoutViewModel::class.java)
        // A completion deep link already held in the field wins over the one in the arguments.
        if (completionDeeplink.isNullOrEmpty()) {
            completionDeeplink = arguments?.getString("extra_completion_deeplink")
        }

        resumeGenericCheckout =  arguments?.getBoolean("extra_resume_generic_checkout") ?: false

        // With no payment method, no completion query, no generic checkout and no resume flag
        // there is nothing to show, so the overlay is removed and dismissed right away.
        if (paymentMethod == null
                && completePaymentQuery == null
                && genericCheckout == null
                && !resumeGenericCheckout) {
            closeCheckoutFloating()
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The controller is disposed before the fragment is removed, and the removal tolerates a
        // transaction after the state is saved.
        paymentFragmentController.dispose()
        fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
        restoreStatusBar()
    }

    override fun onResume() {
        super.onResume()

        // Prefer the intent that originally started the activity, if one was forwarded
        val intent =
                (activity?.intent?.getParcelableExtra<Parcelable>("extra_initial_intent") as? Intent) ?: activity?.intent
        val deeplink = intent?.dataString
        if (genericCheckout != null || resumeGenericCheckout) {
            // Generic checkout content is shown only when there is no deep link or the deep link
            // equals completionDeeplink; any other deep link leaves the screen as it is.
            if (deeplink == null || deeplink == completionDeeplink) {
                showCheckoutContent()
            }
        } else {
            if (completePaymentQuery.isNullOrEmpty()) {
                // Order info is loaded only when the controller is not already open, so resuming
                // over an open checkout does not restart the status lookup.
                if (!paymentFragmentController.isOpen()) {
                    viewModel.loadOrderInfo()
                }
            } else {
                // A pending completion query, whether from create or showCompletePayment, restarts
                // the completion flow on every resume.
                completePaymentQuery?.let {
                    paymentFragmentController.startCompletion(it, childFragmentManager, R.id.fl_container)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The status bar takes the blend color here and gets its previous color back in
        // onDestroyView.
        activity?.let { it.setStatusBarColor2(getBlendTargetColor()) }

        paymentFragmentController.subscribe(context)



        // All three observers are tied to viewLifecycleOwner, so they stop delivering once the
        // view is destroyed.
        viewModel.getTransactionResult().observe(viewLifecycleOwner, { checkoutStatusResult ->
            handleCheckoutStatusResult(checkoutStatusResult)
        })
        viewModel.getOrderInfo().observe(viewLifecycleOwner, { result ->
            handleOrderLoaded(result)
        })
        viewModel.getPaymentStatus().observe(viewLifecycleOwner, { result ->
            handlePaymentStatus(result)
        })
    }

    override fun onBackPressed(): Boolean {
        // Back presses go to the React container's instance manager, and returning true marks them
        // as consumed here.
        ElectrodeReactContainer.getReactInstanceManager().onBackPressed()
        return true
    }

    /**
     * shouldApplyInsets returns statusBarTransparent, which starts as false.
     */
    override fun shouldApplyInsets() = statusBarTransparent
    override fun getLayoutResId(): Int  = R.layout.fragment_fusion_container
    override fun getBlendTargetColor(): Int = ResourcesCompat.getColor(resources, R.color.white_transparent, context?.theme)

    private fun handleOrderLoaded(result: LiveDataResult<CheckoutCurrentState>) {
        // Only SUCCESS results are handled; errors and other statuses are ignored.
        if (result.status == ResultStatus.SUCCESS) {
            val orderId = result.value?.orderId.orEmpty()
            val transactionId = result.value?.transactionId.orEmpty()

            if (!resumeGenericCheckout) {
                // A status check needs both ids. Example: orderId "A1" with an empty transactionId
                // skips the fetch and shows checkout content instead.
                if (orderId.isNotEmpty() && transactionId.isNotEmpty()) {
                    viewModel.fetchOrderStatus(orderId)
                } else {
                    showCheckoutContent()
                }
            }
        }
    }

    private fun handlePaymentStatus(result: LiveDataResult<CheckoutStatus>) {
        when (result.status) {
            ResultStatus.SUCCESS -> {
                when (result.value) {
                    // FINISHED leads to confirmCheckout; the outcome arrives through
                    // getTransactionResult and handleCheckoutStatusResult.
                    CheckoutStatus.FINISHED -> {
                        viewModel.confirmCheckout()
                    }
                    CheckoutStatus.FAILED -> {
                        showFailedPaymentDialog()
                    }
                    CheckoutStatus.UNKNOWN -> {
                        showUnknownStatusDialog()
                    }
                    CheckoutStatus.ABANDONED -> {
                            // ABANDONED restarts checkout only when a payment method was given;
                            // otherwise nothing happens.
                            paymentMethod?.let {
                            paymentFragmentController.startCheckout(it, childFragmentManager, R.id.fl_container)
                        }
                    }
                    CheckoutStatus.ONGOING -> {
                        viewModel.resetRetryCount()
                        showCheckoutContent()
                    }
                    else -> {
                        //Ignore
                    }
                }
            }
            ResultStatus.ERROR -> {
                // Hitting the retry limit shows the too-many-tries dialog; any other error falls
                // back to the checkout content.
                if (result.throwable is CheckoutViewModel.RetryLimitException) {
                    showTooManyTriesDialog()
                } else {
                    showCheckoutContent()
                }
            }
            else -> {
                //Ignore
            }
        }
    }


    private fun handleConfirmation(data: CheckoutConfirmation) {
        // When CHECKOUT_PAYMENT_LOADING is enabled, the fragment stays in place while the
        // confirmation screen opens.
        if (!featureProvider.isFeatureEnabled("CHECKOUT_PAYMENT_LOADING")) { removeFragment() }
        openOrderConfirmation(data)
    }

    private fun handleCheckoutStatusResult(checkoutStatusResult: LiveDataResult<CheckoutConfirmation>) {
        // A null value skips handling completely, even for an ERROR status.
        checkoutStatusResult.value?.let {
            when (checkoutStatusResult.status) {
                ResultStatus.SUCCESS -> {
                    removeFragment()
                    // The confirmation screen opens only when the view model's current payment
                    // status is FINISHED; otherwise the floating container is dismissed.
                    if (viewModel.getCurrentPaymentStatus() == CheckoutStatus.FINISHED) {
                        openOrderConfirmation(it)
                    } else {
                        onFloatingViewDismissed("CheckoutFloatingContainerFragment")
                    }
                    // Runs after removal on every success, whichever of the two branches was
                    // taken.
                    paymentFragmentController.registerNoneListener()
                }
                ResultStatus.ERROR -> {
                    showCheckoutContent()
                }
                else -> {
                    //Ignore
                }
            }
        }
    }


    private fun closeCheckoutFloating() {
        // Removal comes first, then the dismissal is reported under the
        // "CheckoutFloatingContainerFragment" tag that handleCheckoutStatusResult also uses.
        removeFragment()
        onFloatingViewDismissed("CheckoutFloatingContainerFragment")
    }


    private fun openOrderConfirmation(data: CheckoutConfirmation) {
        // Does nothing when the fragment has no context.
        context?.let {
                startActivity(OrderConfirmationActivity.newIntentBuilder(it, data).createIntent())
        }
    }

    private fun removeFragment() {
        // Uses commit, unlike onDestroyView, which uses commitAllowingStateLoss.
        fragmentManager?.beginTransaction()?.remove(this)?.commit()
    }


    private fun showCheckoutContent() {
        val orderId = viewModel.getOrderId()
        // An existing order id means a checkout is already under way, so it is resumed rather than
        // started again.
        if (orderId.isNotEmpty()) {
            paymentFragmentController.resumeCheckout(childFragmentManager, R.id.fl_container)
        } else {
            // A new checkout needs at least one start input; the controller receives all of them,
            // and any may be null.
            if (paymentMethod != null
                    || genericCheckout != null
                    || resumeGenericCheckout) {
                paymentFragmentController.startCheckout(paymentMethod,
                        childFragmentManager,
                        R.id.fl_container,
                        genericCheckout,
                        completionDeeplink,
                        resumeGenericCheckout)
            } else {
                closeCheckoutFloating()
            }
        }
    }

        private fun showFailedPaymentDialog() {
        // Offers a single button and cannot be cancelled, so the dialog can only be left through
        // that button.
        val confirmationDialog = ConfirmationDialog.Factory.newInstance(
                getString(R.string.Checkout_PaymentStatus_FailedStatusDialog_Title_COPY),
                getString(R.string.Checkout_PaymentStatus_FailedStatusDialog_Body_COPY),
                getString(R.string.Checkout_PaymentStatus_FailedStatusDialog_BackToBasketButton_COPY),
                null,
                null
        ).apply { setCancelable(false) }
        confirmationDialog.listener = object : BaseDialog.IOnDialogClickListener {
            override fun onDialogButtonClicked(basedl: BaseDialog, view: View) {
                // Any button click records the retry before checkout content is shown again.
                viewModel.onRetryClicked()
                showCheckoutContent()
            }

            override fun onDismissed(dialog: BaseDialog) {

            }
        }

        // Tracking is recorded before the dialog is shown.
        viewModel.trackCheckoutFailed()
        confirmationDialog.show(childFragmentManager, "checkoutModuleFragment.failedPaymentStatusDialog")
     }

        private fun showTooManyTriesDialog() {
        val confirmationDialog = ConfirmationDialog.Factory.newInstance(
                getString(R.string.Checkout_PaymentStatus_TooManyTriesDialog_Title_COPY),
                getString(R.string.Checkout_PaymentStatus_TooManyTriesDialog_Body_COPY).toSpanned(),
                getString(R.string.Checkout_PaymentStatus_TooManyTriesDialog_UserPaidButton_COPY),
                getString(R.string.Checkout_PaymentStatus_TooManyTriesDialog_UserDidNotPayButton_COPY),
                null
        ).apply { setCancelable(false) }
        confirmationDialog.listener = object : BaseDialog.IOnDialogClickListener {
            override fun onDialogButtonClicked(dialog: BaseDialog, button: View) {
                when (button.id) {
                    // The negative button records the decline and returns to checkout content; the
                    // positive button requests confirmation and opens the not-confirmed dialog.
                    R.id.dialog_negation_button -> {
                        viewModel.onConfirmationDeclined()
                        showCheckoutContent()
                    }
                    R.id.dialog_positive_button -> {
                        viewModel.onConfirmationRequested()
                        showNotConfirmedDialog()
                    }
                }
            }

            override fun onDismissed(dialog: BaseDialog) {

            }
        }

        viewModel.trackConfirmationRequest()
        confirmationDialog.show(childFragmentManager, "checkoutModuleFragment.tooManyRetriesStatusDialog")
    }


    private fun showNotConfirmedDialog() {
        val confirmationDialog = ConfirmationDialog.Factory.newInstance(
                getString(R.string.Checkout_PaymentStatus_NotConfirmedStatusDialog_Title_COPY),
                getString(R.string.Checkout_PaymentStatus_NotConfirmedStatusDialog_Body_COPY),
                getString(R.string.Checkout_PaymentStatus_NotConfirmedStatusDialog_CloseButton_COPY),
                null,
                null
        ).apply { setCancelable(false) }
        confirmationDialog.listener = object : BaseDialog.IOnDialogClickListener {
            override fun onDialogButtonClicked(dialog: BaseDialog, button: View) {
                // Only records acceptance; no navigation happens here.
                viewModel.onConfirmationWarningAccepted()
            }

            override fun onDismissed(dialog: BaseDialog) {

            }
        }

        viewModel.trackConfirmationWarning()
        confirmationDialog.show(childFragmentManager, "checkoutModuleFragment.unconfirmedStatusDialog")
    }

    private fun showUnknownStatusDialog() {
        val confirmationDialog = ConfirmationDialog.Factory.newInstance(
                getString(R.string.Checkout_PaymentStatus_UnknownStatusDialog_Title_COPY),
                getString(R.string.Checkout_PaymentStatus_UnknownStatusDialog_Body_COPY),
                getString(R.string.Checkout_PaymentStatus_UnknownStatusDialog_RetryButton_COPY),
                getString(R.string.Checkout_PaymentStatus_UnknownStatusDialog_BackButton_COPY),
                null
        ).apply { setCancelable(false) }
        confirmationDialog.listener = object : BaseDialog.IOnDialogClickListener {
            override fun onDialogButtonClicked(dialog: BaseDialog, button: View) {
                when (button.id) {
                    // Declining records the decline and shows checkout content; accepting only
                    // tells the view model, and this fragment does nothing further.
                    R.id.dialog_negation_button -> {
                        viewModel.onRetryDeclined()
                        showCheckoutContent()
                    }
                    R.id.dialog_positive_button -> {
                        viewModel.onRetryAccepted()
                    }
                }
            }

            override fun onDismissed(dialog: BaseDialog) {

            }
        }

        viewModel.trackRetry()
        confirmationDialog.show(childFragmentManager, "checkoutModuleFragment.unknownStatusDialog")
    }

    /**
     * Storing the query first lets a later onResume restart the same completion.
     */
    fun showCompletePayment(completePaymentQuery: String) {
        this.completePaymentQuery = completePaymentQuery
        paymentFragmentController.startCompletion(completePaymentQuery, childFragmentManager, R.id.fl_container)
    }

    companion object factory {
        fun create(paymentMethod: CheckoutStartData? = null,
                   completePaymentQuery: String? = null,
                   genericCheckout: GenericCheckoutData? = null,
                   onGenericCheckoutSuccess: () -> Boolean = { false }): CheckoutPaymentFragment {
            // The values are set as fields on the new instance and are not put into its arguments.
            return CheckoutPaymentFragment().apply {
                this.paymentMethod = paymentMethod
                this.completePaymentQuery = completePaymentQuery
                this.genericCheckout = genericCheckout
                this.onGenericCheckoutSuccess = onGenericCheckoutSuccess
            }
        }

        /**
         * The resume flag is always written, but the deep link only when it is non-empty. Example:
         * createBundle("", true) holds only the flag, so onCreate reads a null completion deep
         * link.
         */
        fun createBundle(completionDeeplink: String?, resumeGenericCheckout: Boolean): Bundle =
                bundleOf("extra_resume_generic_checkout" to resumeGenericCheckout)
                        .apply {
                            if (!completionDeeplink.isNullOrEmpty()) {
                                putString("extra_completion_deeplink", completionDeeplink)
                            }
                        }
    }
}
