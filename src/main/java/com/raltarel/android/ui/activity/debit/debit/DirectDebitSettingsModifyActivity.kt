/*
 * Lets the user turn on direct debit for a bank passed in the launch intent under EXTRA_BANK.
 * onCreate injects dependencies, reads the bank (closing the screen if it is absent), shows its
 * name and logo, and sets up the save button, the info link and the checkbox. Saving needs the
 * checkbox to be ticked. It then looks up the IDEAL payment option in the checkout info and calls
 * createDirectDebit, keeping the subscription in disposable until onDestroy. On success the same
 * bank is returned with RESULT_OK under the key that IntentBuilder writes.
 */
package com.raltarel.android.ui.activity.debit.debit

import android.animation.AnimatorInflater
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.Spanned
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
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
import com.raltarel.android.model.checkout.PaymentOption
import com.raltarel.android.model.checkout.PaymentType
import com.raltarel.android.ui.activity.BaseActivity
import com.raltarel.android.ui.activity.DirectDebitExplanationActivity
import app.dialog.BaseDialog
import com.raltarel.android.util.BankIconMapper
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import javax.inject.Inject

/**
 * Activity to activate IDEAL Direct Debit functionality for a selected bank.
 *
 * @property checkoutControl The control class for retrieving checkout data
 * @property analyticsHelper The share point for tracking elements
 * @property toolbarListener The listener of how toolbar titles are managed
 */
class DirectDebitSettingsModifyActivity : BaseActivity(), View.OnClickListener, BaseDialog.IOnDialogClickListener {

    /**
     * Both injected fields are filled by the InstanceHolder call in onCreate, so reading them
     * earlier throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var checkoutControl: CheckoutManager

    @Inject
    lateinit var analyticsHelper: AnalyticsTracker

    /**
     * Assigned in onCreate and registered on the app bar, so the header title and subtitle react
     * to the app bar's offset changes.
     */
    lateinit var toolbarListener: ToolbarListener
    /**
     * Set only after the extra is read in onCreate; onClick and saveDirectDebitSettings rely on
     * onCreate not having returned early.
     */
    private lateinit var selectedBank: Bank
    /**
     * Null until the first save; each save replaces it, and the save button stays disabled while a
     * request is running, so two requests do not overlap.
     */
    private var disposable: Disposable? = null

    /**
     * A fresh descriptor is built on every read, with the same screen type the tracking methods
     * use.
     */
    @Suppress("MaxLineLength")
    override val screenDescriptor: ScreenDescriptor
        get() = AnalyticsTracker.EventBuilder(ScreenType.CHECKOUT_PAYMENT_METHOD_SETTINGS).buildScreen()

    override val layoutResId: Int get() = R.layout.activity_direct_debit_settings_modify

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before checkoutControl or analyticsHelper is used, including from the checkbox
        // listener set below.
        InstanceHolder.getInstance().injectDirectDebitSettingsModifyActivity(this)

        val headerTitle =
            getString(R.string.Checkout_DirectDebitByDefault_NextOrderHeader_Title_COPY)
        val titleView: TextView = findViewById(R.id.header_title)
        val subtitleView: TextView = findViewById(R.id.fake_title)
        toolbarListener = AppBarTitleHeader(headerTitle, titleView, subtitleView)
        val appBarLayout: AppBarLayout = findViewById(R.id.app_bar_layout)
        appBarLayout.addOnOffsetChangedListener(toolbarListener)

        /**
         * A bank is required; without it the screen is closed.
         */
        selectedBank = intent.extras?.get(EXTRA_BANK) as? Bank
            ?: run {
                // The safe cast also gives null when the extra holds some other type, so a wrong
                // type ends the screen the same way a missing one does; the return skips all the
                // view setup below.
                ErrorReporter.reportException(IllegalStateException("A valid bank must be provided"))
                finish()
                return
            }
        findViewById<TextView>(R.id.txt_bank_description).text = selectedBank.name
        // The logo drawable is resolved from the bank id with this activity as the context.
        findViewById<ImageView>(R.id.img_bank_logo).setImageResource(
            BankIconMapper.getIconResource(selectedBank.bankId, this)
        )

        // The save button and the info link both use this activity as their click listener;
        // onClick tells them apart by view id.
        findViewById<FrameLayout>(R.id.btn_save)
            .setOnClickListener(this)

        findViewById<TextView>(R.id.txt_more_info)
            .setOnClickListener(this)

        val moreInfoText = resources.getString(
            R.string.Checkout_DirectDebitByDefault_InfoSection_Link_COPY
        )
        // The underline covers the whole string: a 12-character text gets a span from 0 to 12.
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge from being underlined.
        val spannable = Spannable.Factory.getInstance().newSpannable(moreInfoText)
        spannable.setSpan(
            UnderlineSpan(),
            0,
            moreInfoText.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>(R.id.txt_more_info).text = spannable

        // This listener only records analytics and fires only on changes, not on the initial
        // state; the checked state itself is read again when save is tapped.
        findViewById<CheckBox>(R.id.dd_checkbox).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                trackToggleEvent()
            } else {
                trackUntoggleEvent()
            }
        }
    }

    /**
     * Disposing first stops the success or error callback from touching views, or calling
     * setResult and finish, after the activity is destroyed.
     */
    override fun onDestroy() {
        /**
         * Disposing the save request started from onSaveClicked, if any
         */
        disposable?.dispose()

        super.onDestroy()
    }

    /**
     * Both dialog callbacks are empty; this screen shows no dialog of its own.
     */
    override fun onDismissed(dialog: BaseDialog) {
    }

    override fun onDialogButtonClicked(dialog: BaseDialog, button: View) {
    }

    override fun onClick(view: View?) {
        // A null view or an unlisted id falls through and does nothing.
        when (view?.id) {
            R.id.btn_save -> onSaveClicked()
            R.id.txt_more_info -> startActivity(
                DirectDebitExplanationActivity.newBuilder(this).build()
            )
        }
    }

    /**
     * The tap is always tracked, whatever the checkbox state. If the checkout info is missing or
     * has no IDEAL option, the checked path returns without a request and the button stays
     * enabled.
     */
    fun onSaveClicked() {
        trackTapEvent()

        if (findViewById<CheckBox>(R.id.dd_checkbox).isChecked) {
            val selectedPaymentOption = checkoutControl.checkoutInfo?.paymentOptions
                ?.firstOrNull { it.paymentType == PaymentType.IDEAL }
            selectedPaymentOption?.let {
                saveDirectDebitSettings(it, selectedBank)
            }
        } else {
            // When the box is not ticked, the checkbox and its description turn red and the
            // container plays the wiggle animation to show the missing consent.
            findViewById<CheckBox>(R.id.dd_checkbox).setTextColor(
                ResourcesCompat.getColor(resources, R.color.red_1, theme)
            )
            findViewById<TextView>(R.id.dd_checkbox_description).setTextColor(
                ResourcesCompat.getColor(resources, R.color.red_1, theme)
            )
            val anim = AnimatorInflater
                .loadAnimator(this, R.animator.wiggle_payment_animation)
            anim.setTarget(findViewById(R.id.dd_checkbox_container) as RelativeLayout)
            anim.start()
        }
    }

    /**
     * These three tracking methods differ only in their action and target values; each one
     * attaches the same screen type as screenDescriptor.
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

    private fun trackToggleEvent() {
        analyticsHelper.trackAction(
            AnalyticsTracker.EventBuilder(ActionType.GENERIC_ACTION)
                .putParam("action", "toggle", true)
                .putParam("target", "use_directdebit_checkbox")
                .setScreenDescriptor(
                    AnalyticsTracker.EventBuilder(ScreenType.CHECKOUT_PAYMENT_METHOD_SETTINGS)
                        .buildScreen()
                )
                .build()
        )
    }

    private fun trackUntoggleEvent() {
        analyticsHelper.trackAction(
            AnalyticsTracker.EventBuilder(ActionType.GENERIC_ACTION)
                .putParam("action", "untoggle", true)
                .putParam("target", "use_directdebit_checkbox")
                .setScreenDescriptor(
                    AnalyticsTracker.EventBuilder(ScreenType.CHECKOUT_PAYMENT_METHOD_SETTINGS)
                        .buildScreen()
                )
                .build()
        )
    }

    /**
     * The button is disabled and the progress bar shown until either callback runs; both callbacks
     * undo this. The option's IBAN may be null and is passed on as it is. On error the failure is
     * reported and the screen stays open so the user can retry.
     */
    private fun saveDirectDebitSettings(paymentOption: PaymentOption, selectedBank: Bank) {
        findViewById<FrameLayout>(R.id.btn_save).isEnabled = false
        findViewById<ProgressBar>(R.id.btn_progressbar).visibility = View.VISIBLE
        disposable = checkoutControl.createDirectDebit(
            paymentOption,
            paymentOption.bankAccount?.iban,
            selectedBank.bankId
        ).subscribeBy(
            onSuccess = {
                findViewById<ProgressBar>(R.id.btn_progressbar).visibility = View.INVISIBLE
                findViewById<FrameLayout>(R.id.btn_save).isEnabled = true
                val returnIntent = Intent().putExtra(EXTRA_BANK, selectedBank)
                setResult(Activity.RESULT_OK, returnIntent)
                finish()
            },
            onError = {
                ErrorReporter.reportException(RuntimeException(it))
                findViewById<ProgressBar>(R.id.btn_progressbar).visibility = View.INVISIBLE
                findViewById<FrameLayout>(R.id.btn_save).isEnabled = true
            }
        )
    }

    companion object {

        /**
         *  Bundle key to deliver the selected bank between activities
         */
        private const val EXTRA_BANK = "extras_bank"

        /**
         * Entry point for callers, because the extra key is private to this class.
         */
        fun createIntentBuilder(context: Context): IntentBuilder = IntentBuilder(context)

        class IntentBuilder(
            private val context: Context
        ) {

            private var bank: Bank? = null

            // Optional: if it is not called, build writes a null bank, which onCreate treats as
            // missing and closes the screen.
            fun setBank(bank: Bank): IntentBuilder {
                this.bank = bank
                return this
            }

            fun build(): Intent {
                val intent = Intent(context, DirectDebitSettingsModifyActivity::class.java)
                intent.putExtra(EXTRA_BANK, bank)
                return intent
            }
        }
    }
}
