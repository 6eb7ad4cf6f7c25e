/*
 * Lets the user choose and confirm a checkout payment option. The view model publishes the option
 * list, the selected option, save errors and a view state. The fragment builds one
 * PaymentOptionView per option, marks the one equal to the selected option, and forwards the
 * views' callbacks for selection, update and bank choice back to the view model. Confirming asks
 * the selected view to update its option, after which the view state shows loading, finishes with
 * RESULT_OK on success, or re-enables the button and shows an error dialog. The selected option
 * survives recreation through saved state, and an expired cart lock arriving on the bus closes the
 * screen.
 */
package com.raltarel.android.ui.feature.checkout.paymentmethodselection

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.raltarel.android.R
import app.ui.AndroidUtils
import app.ui.MainThreadBus
import app.instance.InstanceHolder
import app.cart3.CartEvent
import com.raltarel.android.error.ErrorDialogs
import com.raltarel.android.model.checkout.Bank
import com.raltarel.android.model.checkout.PaymentOption
import viewmodel.LiveDataResult
import viewmodel.ResultStatus
import viewmodel.ViewModelFactory
import com.raltarel.android.ui.fragment.BaseFragment
import com.raltarel.android.ui.fragment.checkout.bank.BankSelectionActivity
import com.squareup.otto.Subscribe
import java.util.ArrayList
import javax.inject.Inject

class CheckoutPaymentMethodFragment : BaseFragment(), PaymentOptionView.PaymentOptionListener {

    @Inject lateinit var mBus: MainThreadBus
    @Inject lateinit var viewModelFactory: ViewModelFactory

    private lateinit var viewModel: CheckoutPaymentMethodViewModel

    /**
     * Holds the views currently in paymentOptionsContainer, in the same order as the options list;
     * buildPaymentOptions replaces all of them.
     */
    private val paymentOptionViews = mutableListOf<PaymentOptionView>()

    /**
     * Recomputed on every read as the first view reporting isSelectedOption(), or null when none
     * does. For example, with views [a, b, c] and only b selected, it yields b.
     */
    private val selectedOption get() = paymentOptionViews.indexOfFirst { it.isSelectedOption() }.let { index ->
        if (index >= 0) paymentOptionViews[index] else null
    }

    override fun getLayoutResId() = R.layout.fragment_checkout_payment_method

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InstanceHolder.getInstance().injectCheckoutPaymentMethodFragment(this)

        viewModel = ViewModelProviders.of(this, viewModelFactory).get(CheckoutPaymentMethodViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<FrameLayout>(R.id.checkout_payment_method_button).setOnClickListener { onConfirmClicked() }
        // Observers are tied to viewLifecycleOwner, so they detach when the view is destroyed and
        // do not pile up when the view is recreated.
        viewModel.getPaymentOptionsLiveData().observe(viewLifecycleOwner, Observer<List<PaymentOption>> {
            buildPaymentOptions(it)
        })
        viewModel.getSelectedOptionLiveData().observe(viewLifecycleOwner, Observer<PaymentOption> {
            selectPaymentMethod(it)
        })
        viewModel.getErrorLiveData().observe(viewLifecycleOwner, Observer<CheckoutPaymentMethodError> {
            onPaymentMethodSavedError(it)
        })
        viewModel.getViewStateLiveData().observe(viewLifecycleOwner, Observer<LiveDataResult<Boolean>> {
            handleViewState(it.status)
        })
        // Restores the option that onSaveInstanceState stored. A null entry, saved when nothing
        // was selected, is skipped.
        savedInstanceState?.let { state ->
            (state.getParcelable<PaymentOption>(EXTRA_SELECTED_PAYMENT_OPTION))?.let {
                viewModel.setInitialValue(it)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Registering in onResume and unregistering in onPause limits onCartEvent delivery to the
        // time the fragment is resumed.
        mBus.register(this)
    }

    override fun onPause() {
        super.onPause()
        mBus.unregister(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable(EXTRA_SELECTED_PAYMENT_OPTION,
                selectedOption?.paymentOption)
        super.onSaveInstanceState(outState)
    }

    override fun onPaymentOptionSelected(selectedPaymentOption: PaymentOption) {
        viewModel.updateSelectedOption(selectedPaymentOption)
    }

    override fun onOptionUpdated(paymentOption: String?, displayName: String?, disabled: Boolean) {
        viewModel.updatePaymentOption(paymentOption, displayName, disabled)
    }

    override fun openBankSelection(selectedPaymentOption: PaymentOption) {
        // Does nothing when the option has no banks. The list is copied into an ArrayList because
        // putParcelableArrayListExtra requires one, and the choice comes back in onActivityResult.
        selectedPaymentOption.banks?.let { banks ->
            val intent = Intent(activity, BankSelectionActivity::class.java)
            intent.putParcelableArrayListExtra("extras_banks", ArrayList(banks))
            startActivityForResult(intent, REQUEST_CODE_BANK_SELECTION)
        }
    }

    @SuppressWarnings("unused")
    @Subscribe
    fun onCartEvent(event: CartEvent) {
        // Only events carrying errorInfo are considered, and of those only ERROR_CART_LOCK_EXPIRED
        // closes the screen. Nothing runs when the fragment is detached, because activity is then
        // null.
        if (event.errorInfo != null) {
            activity?.runOnUiThread {
                if (CartEvent.CartEventType.ERROR_CART_LOCK_EXPIRED == event.type) {
                    finishWithResult()
                }
            }
        }
    }

    private fun onConfirmClicked() {
        AndroidUtils.hideKeyboard(activity)
        // Does nothing when no option view is selected.
        selectedOption?.updatePaymentOption()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result code is not checked, so any returned intent holding a bank under
        // "extras_bank" is passed to the currently selected view.
        if (requestCode == REQUEST_CODE_BANK_SELECTION && data != null) {
            (data.getParcelableExtra("extras_bank") as Bank?)?.let {
                selectedOption?.onBankSelected(it)
            }
        }
    }

    private fun finishWithResult() {
        // Sets RESULT_OK before leaving through the back action, so the caller sees success.
        activity?.setResult(Activity.RESULT_OK)
        activity?.onBackPressed()
    }

    private fun handleViewState(status: ResultStatus) {
        when (status) {
            ResultStatus.LOADING -> {
                showLoadingView()
                // Disabled only once a request is really under way; ERROR enables it again.
                requireView().findViewById<FrameLayout>(R.id.checkout_payment_method_button).isEnabled = false
            }
            ResultStatus.SUCCESS -> finishWithResult()
            ResultStatus.ERROR -> {
                dismissLoading()
                requireView().findViewById<FrameLayout>(R.id.checkout_payment_method_button).isEnabled = true
                ErrorDialogs.showGenericServerError(this,
                        getString(R.string.Generic_Error_VerificationCodeError_Title_COPY))
            }
            else -> {
            }
        }
    }

    private fun onPaymentMethodSavedError(event: CheckoutPaymentMethodError?) {
        // Uses nullable view access, so the button is left alone when the view is already gone.
        // The error is still passed to the selected option view.
        view?.findViewById<FrameLayout>(R.id.checkout_payment_method_button)?.isEnabled = true
        selectedOption?.onPaymentMethodUpdateError(event)
    }

    private fun buildPaymentOptions(paymentOptions: List<PaymentOption>) {
        // Skipped while detached, when context is null. Old views are removed before one view per
        // option is added in list order. An empty list leaves the container with no option views.
        context?.let { context ->
            paymentOptionViews.forEach {
                requireView().findViewById<LinearLayout>(R.id.paymentOptionsContainer).removeView(it)
            }
            paymentOptionViews.clear()

            paymentOptions.forEach { option ->
                val optionView = PaymentOptionView(context)
                optionView.paymentOption = option
                optionView.paymentOptionListener = this
                requireView().findViewById<LinearLayout>(R.id.paymentOptionsContainer).addView(optionView)
                paymentOptionViews.add(optionView)
            }
        }
    }

    private fun selectPaymentMethod(selectedOption: PaymentOption) {
        paymentOptionViews.forEach {
            // Matching is by equality, so every view whose option equals the published one is
            // marked, and all others are cleared.
            it.optionSelected = selectedOption == it.paymentOption
        }
    }

    companion object {
        private const val EXTRA_SELECTED_PAYMENT_OPTION = "EXTRA_SELECTED_PAYMENT_OPTION"
        /**
         * Identifies the bank selection result in onActivityResult.
         */
        private const val REQUEST_CODE_BANK_SELECTION = 13
    }
}
