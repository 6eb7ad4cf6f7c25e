/*
 * Shows a floating checkout module for a resolve key, then reacts to checkout info, payment status
 * and confirmation results from CheckoutModuleViewModel. onCreate injects the factory and
 * initializes the view model with the key taken from the arguments. onViewCreated wires the module
 * view's dismiss callbacks and observes three LiveData streams. Each observer toggles the dimmed
 * progress overlay and then shows the module, opens a blocking dialog, launches an activity or
 * hides the fragment. Dialog buttons report back to the view model, and the fragment emits
 * CheckoutEvent values through subject as the module opens or starts dismissing.
 */
package com.raltarel.android.ui.feature.checkout.module

import android.os.Bundle
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.raltarel.android.R
import com.raltarel.android.event.CheckoutEvent
import app.instance.InstanceHolder
import com.raltarel.android.util.SpannableTextUtils
import com.raltarel.android.modules.payments.models.CheckoutConfirmation
import com.raltarel.android.model.checkout.CheckoutInfo
import com.raltarel.android.modules.payments.models.CheckoutStatus
import viewmodel.LiveDataResult
import viewmodel.ResultStatus
import viewmodel.ViewModelFactory
import app.dialog.BaseDialog
import app.dialog.ConfirmationDialog
import com.raltarel.android.ui.feature.checkout.finished.CheckoutFinishedActivity
import com.raltarel.android.ui.fragment.FloatingFragment
import com.raltarel.android.ui.fragment.checkout.userinfo.CheckoutConfirmationActivity
import com.raltarel.android.ui.widget.checkout.module.CheckoutModuleView
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_checkout_module.*

class CheckoutModuleFragment : FloatingFragment<CheckoutEvent>() {
    // Set by the injection call in onCreate, which must run before this factory is read on the
    // following line.
    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    private lateinit var viewModel: CheckoutModuleViewModel

    override fun getLayoutResId() = R.layout.fragment_checkout_module

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before ViewModelProviders reads viewModelFactory, or the lateinit access
        // throws.
        InstanceHolder.getInstance().injectCheckoutModuleFragment(this)
        viewModel = ViewModelProviders
            .of(this, viewModelFactory)
            .get(CheckoutModuleViewModel::class.java)
        // Reads the key under the same name that newInstance writes; a fragment built without
        // newInstance passes null here.
        viewModel.initialize(arguments?.getString("extra_resolve_key"))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The scrim is shown at once, so the backdrop appears before checkout info has loaded.
        showScrim()

        // A dismiss request shows progress and emits CHECKOUT_START_DISMISS; the fragment hides
        // itself only once the view reports that it is fully dismissed.
        checkout_module_view.onModuleDismissedListener =
            object : CheckoutModuleView.OnModuleDismissedListener {
                override fun onDismissRequested() {
                    showDimmedProgress()
                    subject.onNext(CheckoutEvent(CheckoutEvent.EventType.CHECKOUT_START_DISMISS))
                }

                override fun onModuleDismissed() {
                    closeModule()
                }
            }

        // Observing with viewLifecycleOwner ties these observers to the view, so they stop before
        // onDestroyView touches the synthetic view references.
        viewModel.checkoutInfo().observe(viewLifecycleOwner, Observer(::onCheckoutLoaded))
        viewModel.checkoutStatus().observe(viewLifecycleOwner, Observer(::onCheckoutStatusUpdate))
        viewModel.checkoutConfirmation().observe(viewLifecycleOwner, Observer(::onCheckoutConfirmation))
    }

    override fun onDestroyView() {
        // The listener is cleared first, so the dismiss below cannot call back into closeModule
        // through it while the view is being torn down.
        checkout_module_view.onModuleDismissedListener = null
        checkout_module_view.dismiss()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including a return from the confirmation or finished activities
        // opened here.
        viewModel.refresh()
    }

    override fun onBackPressed(): Boolean {
        // Returns whatever closeIfExpanded reports, so this fragment handles the back press only
        // when the view says it collapsed.
        return checkout_module_view.closeIfExpanded()
    }

    override fun defaultScrimColor(): Int {
        return ResourcesCompat.getColor(
            resources,
            R.color.black_transparent_light,
            context?.theme
        )
    }

    private fun onCheckoutLoaded(resource: LiveDataResult<CheckoutInfo>) {
        when (resource.status) {
            ResultStatus.LOADING -> showDimmedProgress()

            ResultStatus.SUCCESS -> {
                // A SUCCESS with a null value returns early and leaves the progress overlay
                // visible.
                val checkoutInfo = resource.value ?: return
                // An empty list shows the module; any missing field, even one, closes this module
                // and hands over to CheckoutConfirmationActivity instead.
                if (checkoutInfo.missingFields.isEmpty()) {
                    hideDimmedProgress()
                    showCheckoutModule(checkoutInfo)
                } else {
                    closeModule()
                    openCheckoutConfirmation()
                }
            }

            ResultStatus.ERROR -> {
                // A load error emits the same dismiss event as a user dismissal, then hides the
                // fragment.
                subject.onNext(CheckoutEvent(CheckoutEvent.EventType.CHECKOUT_START_DISMISS))
                closeModule()
            }

            else -> {
                // Do nothing
            }
        }
    }

    private fun onCheckoutStatusUpdate(resource: LiveDataResult<CheckoutStatus>) {
        when (resource.status) {
            ResultStatus.LOADING -> showDimmedProgress()

            ResultStatus.SUCCESS -> {
                hideDimmedProgress()
                // Unlike onCheckoutLoaded, progress is hidden before the null check, so a null
                // status still clears the overlay.
                val status = resource.value ?: return
                // FAILED and UNKNOWN open blocking dialogs whose buttons report back to the view
                // model; FINISHED, ABANDONED and ONGOING go straight to the view model.
                when (status) {
                    CheckoutStatus.FINISHED -> viewModel.onFinished()
                    CheckoutStatus.FAILED -> showFailedStatusDialog()
                    CheckoutStatus.UNKNOWN -> showUnknownStatusDialog()
                    CheckoutStatus.ABANDONED -> viewModel.onAbandoned()
                    CheckoutStatus.ONGOING -> viewModel.onOngoing()
                    else -> Unit
                }
            }

            ResultStatus.ERROR -> {
                // Only a ViewModelError opens the too-many-retries dialog; any other throwable
                // just hides progress.
                when (resource.throwable) {
                    is CheckoutModuleViewModel.ViewModelError ->
                        showTooManyRetriesDialog()
                }
                hideDimmedProgress()
            }
        }

    }

    private fun onCheckoutConfirmation(resource: LiveDataResult<CheckoutConfirmation>) {
        when (resource.status) {
            ResultStatus.LOADING -> showDimmedProgress()

            ResultStatus.SUCCESS -> {
                hideDimmedProgress()
                // The confirmation opens the finished screen only when the view model's current
                // status is FINISHED; with any other status the module closes and the value is
                // ignored.
                if (viewModel.currentStatus() == CheckoutStatus.FINISHED) {
                    openCheckoutFinished(resource.value)
                } else {
                    closeModule()
                }
            }

            ResultStatus.ERROR -> {
                hideDimmedProgress()
            }
        }
    }

    private fun openCheckoutConfirmation() {
        startActivity(CheckoutConfirmationActivity.builder(context!!).createIntent())
        // Passing 0 for both animations turns off the transition, so the new activity appears
        // without one.
        activity?.overridePendingTransition(0, 0)
    }

    private fun showCheckoutModule(info: CheckoutInfo) {
        checkout_module_view.setCheckoutInfo(info)
        checkout_module_view.show()
        // topPosition is read after show(), and the event carries it to subscribers.
        val event = CheckoutEvent(
            CheckoutEvent.EventType.CHECKOUT_MODULE_OPENED,
            checkout_module_view.topPosition
        )
        subject.onNext(event)
    }

    private fun showDimmedProgress() {
        vg_dimmed_progress.visibility = View.VISIBLE
    }

    private fun hideDimmedProgress() {
        vg_dimmed_progress.visibility = View.GONE
    }

    private fun closeModule() {
        hideFloating(true)
    }

    private fun showUnknownStatusDialog() {
        val dialog = ConfirmationDialog.Factory.newInstance(
            getString(R.string.Checkout_PaymentStatus_UnknownStatusDialog_Title_COPY),
            getString(R.string.Checkout_PaymentStatus_UnknownStatusDialog_Body_COPY),
            getString(R.string.Checkout_PaymentStatus_UnknownStatusDialog_RetryButton_COPY),
            getString(R.string.Checkout_PaymentStatus_UnknownStatusDialog_BackButton_COPY),
            null
        )
        // Not cancelable, so only the two buttons can end this dialog, which is why onDismissed
        // does nothing.
        dialog.isCancelable = false
        dialog.listener = (object : BaseDialog.IOnDialogClickListener {
            override fun onDialogButtonClicked(dialog: BaseDialog, button: View) {
                when (button.id) {
                    // Positive retries and negation goes back; any other button id is ignored.
                    R.id.dialog_positive_button -> viewModel.onUnknownRetry()
                    R.id.dialog_negation_button -> viewModel.onUnknownBack()
                }
            }

            override fun onDismissed(dialog: BaseDialog) {
                // Do nothing, dialog is not cancelable
            }
        })
        // The view model is told about the dialog before it is shown.
        viewModel.onUnknownDialogShown()
        dialog.show(childFragmentManager, "checkoutModuleFragment.unknownStatusDialog")
    }

    private fun showUnconfirmedStatusDialog() {
        val dialog = ConfirmationDialog.Factory.newInstance(
            getString(R.string.Checkout_PaymentStatus_NotConfirmedStatusDialog_Title_COPY),
            getString(R.string.Checkout_PaymentStatus_NotConfirmedStatusDialog_Body_COPY),
            getString(R.string.Checkout_PaymentStatus_NotConfirmedStatusDialog_CloseButton_COPY),
            null,
            null
        )
        dialog.isCancelable = false
        dialog.listener = (object : BaseDialog.IOnDialogClickListener {
            override fun onDialogButtonClicked(dialog: BaseDialog, button: View) {
                // The dialog has only one button, so any click closes through onUnconfirmedClose.
                viewModel.onUnconfirmedClose()
            }

            override fun onDismissed(dialog: BaseDialog) {
                // Do nothing dialog is not cancellable
            }
        })
        // Like the other dialogs, the view model is notified before the dialog is shown.
        viewModel.onUnconfirmedDialogShown()
        dialog.show(childFragmentManager, "checkoutModuleFragment.unconfirmedStatusDialog")
    }

    private fun showFailedStatusDialog() {
        val dialog = ConfirmationDialog.Factory.newInstance(
            getString(R.string.Checkout_PaymentStatus_FailedStatusDialog_Title_COPY),
            getString(R.string.Checkout_PaymentStatus_FailedStatusDialog_Body_COPY),
            getString(R.string.Checkout_PaymentStatus_FailedStatusDialog_BackToBasketButton_COPY),
            null,
            null
        )
        dialog.isCancelable = false
        dialog.listener = (object : BaseDialog.IOnDialogClickListener {
            override fun onDialogButtonClicked(dialog: BaseDialog, button: View) {
                // The single back-to-basket button ends the dialog through the view model.
                viewModel.onFailedBackToBasket()
            }

            override fun onDismissed(dialog: BaseDialog) {
                // Do nothing dialog is not cancelable
            }
        })
        viewModel.onFailedDialogShown()
        dialog.show(childFragmentManager, "checkoutModuleFragment.failedPaymentStatusDialog")
    }

    private fun showTooManyRetriesDialog() {
        val dialog = ConfirmationDialog.Factory.newInstance(
            getString(R.string.Checkout_PaymentStatus_TooManyTriesDialog_Title_COPY),
            SpannableTextUtils.toSpannable(getString(R.string.Checkout_PaymentStatus_TooManyTriesDialog_Body_COPY)),
            getString(R.string.Checkout_PaymentStatus_TooManyTriesDialog_UserPaidButton_COPY),
            getString(R.string.Checkout_PaymentStatus_TooManyTriesDialog_UserDidNotPayButton_COPY),
            null
        )
        dialog.isCancelable = false
        dialog.listener = (object : BaseDialog.IOnDialogClickListener{
            override fun onDialogButtonClicked(dialog: BaseDialog, button: View) {
                when(button.id) {
                    // After recording that the user paid, the unconfirmed dialog follows at once;
                    // its single button then calls onUnconfirmedClose.
                    R.id.dialog_positive_button -> {
                        viewModel.onTooManyPaid()
                        showUnconfirmedStatusDialog()
                    }
                    // Not paid goes only to the view model, with no follow-up dialog.
                    R.id.dialog_negation_button -> viewModel.onTooManyNotPaid()
                }
            }

            override fun onDismissed(dialog: BaseDialog) {
                // Do nothing, dialog is not cancelable
            }
        })
        // The view model is notified before the dialog is shown, the same order the other dialogs
        // use.
        viewModel.onTooManyRetriesShown()
        dialog.show(childFragmentManager, "checkoutModuleFragment.tooManyRetriesStatusDialog")
    }

    private fun openCheckoutFinished(confirmation: CheckoutConfirmation?) {
        // The activity starts only when both a context and a confirmation are present; otherwise
        // nothing happens and the overlay stays hidden.
        context?.let { context ->
            confirmation?.let {
                startActivity(CheckoutFinishedActivity.builder(context, it).build())
            }
        }
    }

    companion object {
        fun newInstance(resolveKey: String?): CheckoutModuleFragment {
            val args = Bundle()
            // The nullable String is stored as a Serializable, and onCreate reads it back with
            // getString under the same key.
            args.putSerializable("extra_resolve_key", resolveKey)
            val fragment = CheckoutModuleFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
