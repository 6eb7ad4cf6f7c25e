/*
 * Shows the bank account already linked for direct debit, using optional bank and account extras
 * for the logo and the IBAN. Tapping the bank summary opens a confirmation dialog. Confirming
 * starts BankSelectionActivity for a result, with the banks of the IDEAL payment option. The
 * returned bank is passed on to DirectDebitSettingsModifyActivity, and this screen then finishes.
 * The done button records a tap and returns RESULT_OK with no data.
 */
package com.raltarel.android.ui.activity.debit.debit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.Spanned
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.android.material.appbar.AppBarLayout
import com.raltarel.android.R
import app.activity.AppBarTitleHeader
import app.analytics2.AnalyticsTracker
import app.checkout3.CheckoutManager
import app.delivery.ErrorReporter
import app.descriptor.ActionType
import app.descriptor.ScreenDescriptor
import app.descriptor.ScreenType
import app.instance.InstanceHolder
import app.resources.ToolbarListener
import com.raltarel.android.model.checkout.Bank
import com.raltarel.android.model.checkout.BankAccount
import com.raltarel.android.model.checkout.PaymentType
import com.raltarel.android.ui.activity.BaseActivity
import com.raltarel.android.ui.activity.DirectDebitExplanationActivity
import app.dialog.BaseDialog
import app.dialog.ConfirmationDialog
import com.raltarel.android.ui.fragment.checkout.bank.BankSelectionActivity
import com.raltarel.android.util.BankIconMapper
import javax.inject.Inject

/**
 * Activity showing the direct debit settings for an already linked bank account, with the
 * option to change the bank.
 *
 * @property checkoutControl The control class for retrieving checkout data
 * @property analyticsHelper The share point for tracking elements
 * @property toolbarListener The listener of how toolbar titles are managed
 */
class DirectDebitSettingsSecondActivity : BaseActivity(),
    View.OnClickListener,
    BaseDialog.IOnDialogClickListener {

    /**
     * Filled by the injection call in onCreate; checkoutControl is read later, when the
     * change-bank dialog is confirmed.
     */
    @Inject
    lateinit var checkoutControl: CheckoutManager

    @Inject
    lateinit var analyticsHelper: AnalyticsTracker

    /**
     * Built in onCreate from the header title and two text views, then registered for the app
     * bar's offset changes.
     */
    lateinit var toolbarListener: ToolbarListener

    @Suppress("MaxLineLength")
    override val screenDescriptor: ScreenDescriptor
        get() = AnalyticsTracker.EventBuilder(ScreenType.CHECKOUT_PAYMENT_METHOD_SETTINGS).buildScreen()

    override val layoutResId: Int get() = R.layout.activity_direct_debit_settings_second_time

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs right after super.onCreate, before any injected field can be used.
        InstanceHolder.getInstance().injectDirectDebitSettingsSecondActivity(this)

        val headerTitle =
            getString(R.string.Checkout_DirectDebitByDefault_NextOrderHeader_Title_COPY)
        val titleView: TextView = findViewById(R.id.header_title)
        val subtitleView: TextView = findViewById(R.id.fake_title)

        toolbarListener = AppBarTitleHeader(headerTitle, titleView, subtitleView)
        findViewById<AppBarLayout>(R.id.app_bar_layout)
            .addOnOffsetChangedListener(toolbarListener)

        val extras = intent.extras
        // Only a missing bundle closes the screen; each extra inside it is optional.
        if (extras == null) {
            ErrorReporter.reportException(IllegalStateException("Extras must not be null"))
            finish()
            return
        }
        /**
         * Showing the bank and bank account that were passed in, when present.
         */
        val selectedBank = extras.get(EXTRA_BANK) as? Bank
        // The safe casts give null when an extra is absent or of another type. The description
        // then keeps its layout text, and the logo keeps its layout image. Unlike the modify
        // screen, the description shows the IBAN, not the bank name.
        val selectedBankAccount = extras.get(EXTRA_BANK_ACCOUNT) as? BankAccount
        selectedBankAccount?.let { findViewById<TextView>(R.id.txt_bank_description).text = it.iban }
        selectedBank?.let {
            findViewById<ImageView>(R.id.img_bank_logo)
                .setImageResource(
                    BankIconMapper.getIconResource(it.bankId, this)
                )
        }

        findViewById<FrameLayout>(R.id.btn_save)
            .setOnClickListener(this)

        // The bank summary is the only way into the change-bank flow; onClick sends it to
        // showChangeBankDialog.
        findViewById<RelativeLayout>(R.id.bank_summary)
            .setOnClickListener(this)

        findViewById<TextView>(R.id.txt_more_info)
            .setOnClickListener(this)

        val moreInfoText = resources.getString(
            R.string.Checkout_DirectDebitByDefault_InfoSection_Link_COPY
        )
        val spannable = Spannable.Factory.getInstance().newSpannable(moreInfoText)
        spannable.setSpan(
            UnderlineSpan(),
            0,
            moreInfoText.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>(R.id.txt_more_info)
            .text = spannable
    }

    /**
     * Only REQUEST_CODE_CHANGE_BANK is handled, and resultCode is not checked. If data carries no
     * bank, setBank is skipped and the modify screen gets a null bank extra.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        /**
         * After a bank has been picked, the modify screen is opened with that bank.
         */
        when (requestCode) {
            REQUEST_CODE_CHANGE_BANK -> {
                // The bank is read under this screen's EXTRA_BANK, whose value matches the modify
                // screen's private key.
                val selectedBank = data?.extras?.get(EXTRA_BANK) as? Bank
                val directDebitSettingsIntent =
                    DirectDebitSettingsModifyActivity.createIntentBuilder(this)
                        .apply { selectedBank?.also { setBank(it) } }
                        .build()
                startActivity(directDebitSettingsIntent)
                // Finishing removes this screen from the back stack, so leaving the modify screen
                // does not come back here.
                finish()
            }
        }
    }

    override fun onDismissed(dialog: BaseDialog) {
    }

    /**
     * The dialog is shown with DIALOG_CHANGE_BANK as its tag, and onDialogButtonClicked matches on
     * that tag.
     */
    private fun showChangeBankDialog() {
        ConfirmationDialog.Factory.newInstance(
            getString(R.string.Checkout_DirectDebitByDefault_ChangeBankDialog_Title_COPY),
            getString(R.string.Checkout_DirectDebitByDefault_ChangeBankDialog_Body_COPY),
            getString(R.string.Generic_Action_Yes_Value_COPY),
            getString(R.string.Generic_Action_No_Value_COPY),
            null
        ).apply {
            show(supportFragmentManager, DIALOG_CHANGE_BANK)
        }
    }

    /**
     * Dialogs with other tags, and buttons other than the positive one, are ignored.
     */
    override fun onDialogButtonClicked(dialog: BaseDialog, button: View) {
        when (dialog.tag) {
            DIALOG_CHANGE_BANK -> {
                /**
                 * On confirmation the bank selection is opened with the banks of the IDEAL
                 * payment option, falling back to the last payment option.
                 */
                if (button.id == R.id.dialog_positive_button) {
                    val paymentOptions = checkoutControl.checkoutInfo?.paymentOptions
                    // Example: options of CARD, IDEAL and PAYPAL give IDEAL; CARD and PAYPAL give
                    // PAYPAL; missing checkout info gives null, so the bank list below is empty.
                    val paymentOption = paymentOptions?.find { it.paymentType == PaymentType.IDEAL }
                        ?: paymentOptions?.lastOrNull()
                    val banks = paymentOption?.banks ?: emptyList()

                    val bankListIntent = Intent(this, BankSelectionActivity::class.java)
                    // The list is copied into an ArrayList because putParcelableArrayListExtra
                    // needs one. An empty list still opens the selection screen.
                    bankListIntent.putParcelableArrayListExtra(EXTRA_BANKS, ArrayList(banks))
                    bankListIntent.putExtra(EXTRA_DIRECT_DEBIT_TITLE, true)
                    // The result comes back through onActivityResult under
                    // REQUEST_CODE_CHANGE_BANK.
                    startActivityForResult(
                        bankListIntent,
                        REQUEST_CODE_CHANGE_BANK
                    )
                }
            }
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btn_save -> onDoneClicked()
            R.id.bank_summary -> showChangeBankDialog()
            R.id.txt_more_info -> startActivity(
                DirectDebitExplanationActivity.newBuilder(this)
                    .setNewBankAccount(false)
                    .build()
            )
        }
    }

    /**
     * Returns RESULT_OK with no data, unlike the modify screen, which returns the bank.
     */
    fun onDoneClicked() {
        trackTapEvent()
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * This sends the same tap event as the modify screen's save button.
     */
    private fun trackTapEvent() {
        analyticsHelper.trackAction(
            AnalyticsTracker.EventBuilder(ActionType.GENERIC_ACTION)
                .putParam("action", "tap", true)
                .putParam("target", "positive")
                .setScreenDescriptor(
                    AnalyticsTracker.EventBuilder(ScreenType.CHECKOUT_PAYMENT_METHOD_SETTINGS)
                        .buildScreen()
                )
                .build()
        )
    }

    companion object {
        /**
         *  Bundle keys, dialog tag and request code used by this screen
         */
        private const val EXTRA_BANK = "extras_bank"
        private const val EXTRA_BANK_ACCOUNT = "extras_bank_account"
        private const val EXTRA_BANKS = "extras_banks"
        private const val EXTRA_DIRECT_DEBIT_TITLE = "direct_debit_title"
        private const val DIALOG_CHANGE_BANK = "confirm_direct_debit_dialog"

        /**
         * The request code sent with the bank selection intent and matched again in
         * onActivityResult.
         */
        private const val REQUEST_CODE_CHANGE_BANK = 3

        /**
         * Callers use this builder because every extra key is private to this class.
         */
        fun createIntentBuilder(context: Context): IntentBuilder = IntentBuilder(context)

        class IntentBuilder(
            private val context: Context
        ) {
            private var bank: Bank? = null
            private var bankAccount: BankAccount? = null

            // Both setters are optional. Whatever is unset is written as a null extra, which
            // onCreate tolerates.
            fun setBank(bank: Bank): IntentBuilder {
                this.bank = bank
                return this
            }

            fun setBankAccount(bankAccount: BankAccount): IntentBuilder {
                this.bankAccount = bankAccount
                return this
            }

            public fun build(): Intent {
                val intent = Intent(context, DirectDebitSettingsSecondActivity::class.java)
                intent.putExtra(EXTRA_BANK, bank)
                intent.putExtra(EXTRA_BANK_ACCOUNT, bankAccount)
                return intent
            }
        }
    }
}
