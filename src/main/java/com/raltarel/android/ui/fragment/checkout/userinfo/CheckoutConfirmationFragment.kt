/*
 * Shows the checkout confirmation screen as the view side of CheckoutConfirmationPresenter. Taps
 * on the rows and the confirm button are forwarded to the presenter, which calls back through the
 * CheckoutConfirmationView methods to fill rows, recolour them, show dialogs or open other
 * screens. Lifecycle order matters: onActivityCreated reads the transaction id and wires the
 * listeners, onStart binds the presenter and checks for a pending payment, onResume passes the
 * transaction id, and onStop releases the presenter. Results from launched screens come back
 * through onActivityResult and go to the presenter, or are kept in pendingMessage for the next
 * onStart.
 */
package com.raltarel.android.ui.fragment.checkout.userinfo

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.Toast
import androidx.annotation.DrawableRes
import com.raltarel.android.R
import app.descriptor.ScreenType
import app.instance.InstanceHolder
import com.raltarel.android.modules.payments.models.CheckoutConfirmation
import com.raltarel.android.model.checkout.Bank
import com.raltarel.android.model.checkout.BankAccount
import com.raltarel.android.model.checkout.PaymentOption
import com.raltarel.android.model.order.OrderPricesWrapper
import com.raltarel.android.model.slot.DeliverySlot
import com.raltarel.android.util.SpannableTextUtils
import app.analytics2.AnalyticsTracker
import com.raltarel.android.ui.activity.CheckoutPaymentMethodActivity
import com.raltarel.android.ui.activity.RegisterDetailsActivity
import com.raltarel.android.ui.activity.debit.debit.DirectDebitSettingsSecondActivity
import app.dialog.BaseDialog
import com.raltarel.android.ui.dialog.messagedialog.MessageDialog
import com.raltarel.android.ui.feature.checkout.finished.CheckoutFinishedActivity
import com.raltarel.android.ui.feature.checkout.payment.CheckoutPaymentActivity
import com.raltarel.android.ui.fragment.BaseFragment
import com.raltarel.android.ui.fragment.checkout.bank.BankSelectionActivity
import com.raltarel.android.ui.fragment.checkout.phone.PhoneEditActivity
import com.raltarel.android.ui.fragment.checkout.vouchercode.VoucherCodeActivity
import com.raltarel.android.ui.widget.MessageToaster
import com.raltarel.android.util.BankIconMapper
import com.raltarel.android.util.CheckoutTextFormatter
import com.raltarel.android.util.delegate.LazyFactory
import timber.log.Timber
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_checkout_confirmation.*

class CheckoutConfirmationFragment : BaseFragment(), View.OnClickListener, BaseDialog.IOnDialogClickListener, CheckoutConfirmationView {

    @Inject
    lateinit var analyticsTracker: AnalyticsTracker

    // Builds the delivery-slot and payment-details row text. onActivityCreated replaces any
    // injected instance with a new one, so the presenter callbacks that use it must not run before
    // that point.
    @Inject
    lateinit var formatter: CheckoutTextFormatter

    // Read once from the host intent in onActivityCreated and handed to the presenter on every
    // onResume. It stays null when the extra is absent.
    private var transactionId: String? = null
    // Set from the "extras_message" extra when bank selection returns with a result other than OK.
    // onStart passes it to checkPendingPayment, and it may be null. Nothing here clears it, so the
    // same message is passed again on each later onStart.
    private var pendingMessage: String? = null

    // Created on first access with the checkout manager and local store from InstanceHolder. The
    // first access is normally the bind in onStart.
    val presenter: CheckoutConfirmationPresenter by LazyFactory.create {
        CheckoutConfirmationPresenter(
                InstanceHolder.getInstance().provideCheckoutManager(),
                InstanceHolder.getInstance().provideLocalStore()
        )
    }

    override fun getLayoutResId(): Int = R.layout.fragment_checkout_confirmation

    // Reads the intent and wires the listeners here, before onStart binds the presenter, so
    // presenter callbacks find the formatter set and the click routing in place.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        analyticsTracker = InstanceHolder.getInstance().provideCartProvider()
        formatter = CheckoutTextFormatter()

        // retrieve transaction_id from intent
        activity?.intent?.let {
            transactionId = it.getStringExtra(EXTRA_TRANSACTION_ID)

            // A missing or empty id is removed from the host intent, but the variable keeps its
            // value. For example, an extra of "" gives transactionId "", the extra is removed, and
            // onResume still passes "" to the presenter.
            if (transactionId.isNullOrEmpty()) {
                it.removeExtra(EXTRA_TRANSACTION_ID)
            }
        }

        // Every listed row, plus the confirm button below, routes to onClick, which maps the view
        // id to a presenter action.
        vg_delivery_slot_info.setOnClickListener(this)
        txt_confirm_order_terms.setOnClickListener(this)
        vg_name_info.setOnClickListener(this)
        vg_phone_number_info.setOnClickListener(this)
        vg_payment_info.setOnClickListener(this)
        vg_coupon_code_info.setOnClickListener(this)

        btn_confirm_order.setOnClickListener(this)
    }

    override fun onStart() {
        super.onStart()

        // Binding must come first so that checkPendingPayment can call back into this view, for
        // example to show the incomplete-payment dialog.
        presenter.bind(this)
        presenter.checkPendingPayment(pendingMessage)
    }

    override fun onStop() {
        super.onStop()

        // Balances the bind in onStart, so each start/stop cycle binds the presenter once.
        presenter.onStop()
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, including the return from any screen launched here, so the
        // presenter receives the same transactionId each time.
        presenter.onResume(transactionId)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Only forwards taps. Deciding what to open is left to the presenter, which calls back methods
    // such as openPhoneEdit. A null view or an unlisted id does nothing.
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btn_confirm_order -> {
                // The confirmation request is built from this fragment's resources at the moment
                // of the tap.
                presenter.confirmOrder(BankIconMapper.getCheckoutConfirmationRequest(resources))
            }
            R.id.vg_delivery_slot_info -> {
                presenter.chooseDeliverySlot()
            }
            R.id.vg_name_info -> {
                presenter.editName()
            }
            R.id.vg_phone_number_info -> {
                presenter.editPhoneNumber()
            }
            R.id.vg_payment_info -> {
                presenter.editPaymentMethod()
            }
            R.id.vg_coupon_code_info -> {
                presenter.editVoucherCode()
            }
            R.id.txt_confirm_order_terms -> {
                presenter.openTermsAndConditions()
            }
        }
    }

    override fun onDismissed(dialog: BaseDialog) {
    }

    // Acts only on these two tags. Dialogs shown with an empty tag fall through, so their buttons
    // do nothing here. The order-failed dialog uses the expired tag, so its button triggers a
    // retry.
    override fun onDialogButtonClicked(dialog: BaseDialog, button: View) {
        when (dialog.tag) {
            ERROR_CART_CHECKOUT_FINISHED_DIALOG -> {
                finishHostActivity()
            }
            ERROR_CART_EXPIRED_ERROR_DIALOG -> {
                presenter.onRetry()
            }
        }
    }

    override fun showProgress() {
        showLoadingView()
    }

    override fun hideProgress() {
        dismissLoading()
    }

    // Restores the default coupon title and subtitle. showCouponCode swaps in a different title
    // and puts the code itself as the value.
    override fun showCouponPlaceholder() {
        vg_coupon_code_info.setTitle(getString(R.string.Checkout_ExtendedCheckout_CouponCell_Title_COPY))
        vg_coupon_code_info.setValue(getString(R.string.Checkout_ExtendedCheckout_CouponCell_Subtitle_COPY))
    }

    /**
     * @param code code to be displayed
     */
    override fun showCouponCode(code: String) {
        vg_coupon_code_info.setTitle(getString(R.string.Checkout_EnterCoupon_CouponCell_Title_COPY))
        vg_coupon_code_info.setValue(code)
    }

    override fun setPhoneNumber(phone: String) {
        vg_phone_number_info.setValue(phone)
    }

    override fun setName(firstName: String, lastName: String) {
        // Joins the names with one space, so "Ana" and "" become "Ana " with a trailing space.
        vg_name_info.setValue("$firstName $lastName")
    }

    /**
     * @param orderPricesWrapper order prices to display
     */
    override fun showOrderPrices(orderPricesWrapper: OrderPricesWrapper) {
        // Uses the shared totals section with false as its first argument and the CART screen
        // type.
        vg_total_section.bind(false, orderPricesWrapper, ScreenType.CART)
    }

    /**
     * @param deliverySlot delivery slot
     * @param fendEnabled should information be shown in the highlight (green) color
     */
    override fun showDeliverySlot(deliverySlot: DeliverySlot, fendEnabled: Boolean) {
        // Needs the fragment to be attached, because context!! throws when it is not.
        vg_delivery_slot_info.setValue(formatter.getCheckoutDeliverySlotAnalytics(context!!, deliverySlot, true))

        // Colors are set to green here when highlighting is enabled, and reset otherwise.
        if (fendEnabled) {
            vg_delivery_slot_info.setImageIconColor(R.color.green_1)
            vg_delivery_slot_info.setValueColor(R.color.green_1)
        } else {
            vg_delivery_slot_info.resetColors()
        }
    }

    // Fills vg_payment_details_info, a different row from the vg_payment_info row that showBank
    // and showBankAccount update.
    override fun showPaymentDetails(bank: String?, bankCode: Int, bankAccount: String?) {
        vg_payment_details_info.setValue(
                formatter.getCheckoutPaymentMethodAnalytics(bank, bankCode, bankAccount))
    }

    override fun openRegisterDetails() {
        startActivityForResult(Intent(activity, RegisterDetailsActivity::class.java), REQUEST_CODE_USER_INFO)
    }

    override fun openVoucherCode() {
        startActivityForResult(Intent(context, VoucherCodeActivity::class.java), REQUEST_CODE_VOUCHER_CODE)
    }

    override fun hideNameInfo() {
        vg_name_info.visibility = View.GONE
    }

    override fun hidePhoneNumberInfo() {
        vg_phone_number_info.visibility = View.GONE
    }

    /**
     * @param bank Bank; can be null
     */
    override fun showBank(bank: Bank?) {
        // A null bank leaves the row untouched. The logo is set only while a context exists, but
        // the name is set either way.
        bank?.let {
            context?.let {
                vg_payment_info
                    .setImageIcon(BankIconMapper.getBankLogo(bank.bankId, it))
            }
            vg_payment_info.setValue(bank.name)
        }
    }

    // The account text is set even when the fragment is detached; only the logo depends on the
    // context.
    override fun showBankAccount(formattedBankAccount: String, bankId: String?) {
        context?.let {
            val icon = BankIconMapper.getBankLogo(bankId, it)
            vg_payment_info.setImageIcon(icon)
        }

        vg_payment_info.setValue(formattedBankAccount)
    }

    override fun showSofortPaymentMethod() {
        vg_payment_info
            .setValue(getString(R.string.Checkout_PaymentMethod_PaymentMethodSection_SofortTitle_COPY))
    }

    // Changes only the row title. The value comes from the bank, account or alternative-method
    // calls.
    override fun showDirectDebitTitle() {
        vg_payment_info
            .setTitle(resources.getString(R.string.Checkout_BankSelection_PaymentMethod_DirectDebit_COPY))
    }

    // Shown with an empty tag, so onDialogButtonClicked ignores its buttons. The stale-cart and
    // incomplete-payment dialogs below behave the same way.
    override fun showErrorDialog(message: String) {
        val title = getString(R.string.Generic_Error_GenericError_Title_COPY)

        val dialog = MessageDialog.newInstance(title, message)
        dialog.show(childFragmentManager, "")
    }

    override fun showCartUserIncompleteError() {
        Toast.makeText(context, getString(R.string.Generic_Error_CartUserIncompleteError_Body_COPY), Toast.LENGTH_SHORT).show()
    }

    override fun showCartStaleDialog() {
        val title = getString(R.string.Generic_Error_GenericError_Title_COPY)
        val message = getString(R.string.Generic_Error_CartStaleError_Body_COPY)

        val dialog = MessageDialog.newInstance(title, message)
        dialog.show(childFragmentManager, "")
    }

    /**
     * Show a message meant to inform the user that the pending payment has not been completed
     * @param pendingDialogMessage dialog message; should not be {@code null}
     */
    override fun showIncompletePaymentDialog(pendingDialogMessage: String) {
        val title = getString(R.string.Checkout_PaymentMethod_IncompleteFallbackDialog_Title_COPY)
        val dialog = MessageDialog.newInstance(title, pendingDialogMessage)
        dialog.show(childFragmentManager, "")
    }

    // Animates the row colour rather than showing a spinner: the highlight colour when the flag is
    // true, the error colour when false. resetInfoRows restores the defaults.
    override fun setBankLoading(fendEnabled: Boolean) {
        if (fendEnabled) {
            vg_payment_info.animateToHighlightColor()
        } else {
            vg_payment_info.animateToErrorColor()
        }
    }

    override fun setNameLoading(fendEnabled: Boolean) {
        if (fendEnabled) {
            vg_name_info.animateToHighlightColor()
        } else {
            vg_name_info.animateToErrorColor()
        }
    }

    override fun setPhoneNumberLoading(fendEnabled: Boolean) {
        if (fendEnabled) {
            vg_phone_number_info.animateToHighlightColor()
        } else {
            vg_phone_number_info.animateToErrorColor()
        }
    }

    override fun resetPhoneNumber() {
        vg_phone_number_info.resetColors()
    }

    override fun resetName() {
        vg_name_info.resetColors()
    }

    // Resets the three editable rows. The delivery-slot row is reset separately in
    // showDeliverySlot.
    override fun resetInfoRows() {
        vg_name_info.resetColors()
        vg_phone_number_info.resetColors()
        vg_payment_info.resetColors()
    }

    // Differs from showPrePaymentTerms only in the button label and the terms body. Both underline
    // the link title inside the body and set LinkMovementMethod. A tap on the whole view still
    // goes to the presenter through onClick.
    override fun showPostPaymentTerms() {
        txt_confirm_order.text = resources.getString(R.string.Checkout_ExtendedCheckout_ConfirmButton_PostPaymentTitle_COPY)
        txt_confirm_order_terms.movementMethod = LinkMovementMethod.getInstance()
        txt_confirm_order_terms.text = SpannableTextUtils.applySpan(
                SpannableStringBuilder(getString(R.string.Checkout_ExtendedCheckout_TermsSection_PostPaymentTitle_COPY)),
                getString(R.string.Checkout_ExtendedCheckout_TermsLink_Title_COPY), UnderlineSpan()
        )
    }

    override fun showPrePaymentTerms() {
        txt_confirm_order.text = resources.getString(R.string.Checkout_ExtendedCheckout_ConfirmButton_PrePaymentTitle_COPY)
        txt_confirm_order_terms.movementMethod = LinkMovementMethod.getInstance()
        txt_confirm_order_terms.text = SpannableTextUtils.applySpan(
                SpannableStringBuilder(getString(R.string.Checkout_ExtendedCheckout_TermsSection_PrePaymentTitle_COPY)),
                getString(R.string.Checkout_ExtendedCheckout_TermsLink_Title_COPY), UnderlineSpan()
        )
    }

    override fun hidePaymentMethodLogo() {
        img_payment_method_logo.visibility = View.GONE
    }

    // Sets the image before making the view visible. hidePaymentMethodLogo uses GONE, so the
    // layout collapses when no logo is shown.
    override fun showPaymentMethodLogo(@DrawableRes logo: Int) {
        img_payment_method_logo.setImageResource(logo)
        img_payment_method_logo.visibility = View.VISIBLE
    }

    // Tagged with ERROR_CART_EXPIRED_ERROR_DIALOG, so pressing its button reaches
    // presenter.onRetry through onDialogButtonClicked.
    override fun showOrderFailedDialog() {
        val title = getString(R.string.Checkout_ExtendedCheckout_IdealDialog_Title_COPY)
        val message = getString(R.string.Generic_Dialog_OrderFailedErrorDialog_Body_COPY)

        val dialog = MessageDialog.newInstance(title, message)
        dialog.show(childFragmentManager, ERROR_CART_EXPIRED_ERROR_DIALOG)
    }

    // Finishing the host removes the confirmation screen from the back stack, unlike
    // openCheckoutFinished, which leaves it open. Nothing happens while detached.
    override fun openCheckoutPayment(orderId: String) {
        context?.let {
            startActivity(CheckoutPaymentActivity.create(it, orderId).build())
            activity?.finish()
        }
    }

    override fun openCheckoutFinished(checkoutConfirmation: CheckoutConfirmation) {
        context?.let {
            startActivity(CheckoutFinishedActivity.builder(it, checkoutConfirmation).build())
        }
    }

    // The banks go to BankSelectionActivity as an ArrayList under "extras_banks". Its result is
    // read in onActivityResult only when the result code is not OK.
    override fun openBankSelection(availableBanks: List<Bank>) {
        val intent = Intent(activity, BankSelectionActivity::class.java)
        intent.putParcelableArrayListExtra("extras_banks", ArrayList(availableBanks))

        startActivityForResult(intent, REQUEST_CODE_BANK)
    }

    override fun openDirectDebitSettings(bank: Bank, bankAccount: BankAccount) {
        // Requires an attached fragment because of context!!, and is started without a request
        // code, so no result comes back here.
        startActivity(DirectDebitSettingsSecondActivity.createIntentBuilder(context!!)
            .setBankAccount(bankAccount)
            .setBank(bank)
            .build()
        )
    }

    // The cast requires the host to be CheckoutConfirmationActivity; any other host throws
    // ClassCastException.
    override fun wiggleBackButton() {
        (activity as CheckoutConfirmationActivity).wiggleBackButton()
    }

    override fun finishHostActivity() {
        activity?.finish()
    }

    override fun openPhoneEdit() {
        startActivityForResult(Intent(context, PhoneEditActivity::class.java), REQUEST_CODE_PHONE_NUMBER)
    }

    override fun openPaymentMethodSelection(paymentOptions: List<PaymentOption>) {
        startActivityForResult(Intent(context, CheckoutPaymentMethodActivity::class.java), REQUEST_CODE_PAYMENT_METHOD)
    }

    // Opens the terms URL with ACTION_VIEW through the host activity. While detached the call is
    // skipped.
    override fun openTermsAndConditions() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_terms_and_conditions)))
        activity?.startActivity(intent)
    }

    // Public retry entry point that takes the same presenter path as the order-failed dialog
    // button.
    fun onRetry() {
        presenter.onRetry()
    }

    // Shows the load error and then closes the host, so a failed load never leaves the screen open
    // with empty rows.
    override fun showLoadError() {
        MessageToaster.show(context, R.string.Generic_Error_LoadDataError_Title_COPY, 0)
        finishHostActivity()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        Timber.d("onActivityResult() called with requestCode: $requestCode, resultCode: $resultCode")

        // An OK result is acted on only for the user-info and phone requests; other request codes
        // fall through. A non-OK result matters only for bank selection. For example, a cancelled
        // selection carrying "extras_message" = "X" sets pendingMessage to "X", and the next
        // onStart calls checkPendingPayment("X").
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_CODE_USER_INFO -> {
                    // Either extra may be null when the result intent lacks it, and the nulls are
                    // passed to the presenter unchanged.
                    val firstName = intent?.getStringExtra("extra_user_first_name")
                    val lastName = intent?.getStringExtra("extra_user_last_name")
                    presenter.onNameReceived(firstName, lastName)
                }
                REQUEST_CODE_PHONE_NUMBER -> {
                    val phoneNumber = intent?.getStringExtra("extras_phone")
                    presenter.onPhoneNumberReceived(phoneNumber)
                }
            }
        } else if (requestCode == REQUEST_CODE_BANK) {
            pendingMessage = intent?.getStringExtra("extras_message")
        }
    }

    // The request codes must stay distinct so that onActivityResult can tell results apart. The
    // dialog tags must match the ones checked in onDialogButtonClicked.
    companion object {
        private const val EXTRA_TRANSACTION_ID = "extra_transaction_id"
        private const val REQUEST_CODE_BANK = 3
        private const val REQUEST_CODE_PAYMENT_METHOD = 4
        private const val REQUEST_CODE_USER_INFO = 5
        private const val REQUEST_CODE_PHONE_NUMBER = 6
        private const val REQUEST_CODE_VOUCHER_CODE = 7
        private const val ERROR_CART_EXPIRED_ERROR_DIALOG = "cart_expired_error_dialog"
        private const val ERROR_CART_CHECKOUT_FINISHED_DIALOG = "error_cart_checkout_succeeded_dialog"
    }
}
