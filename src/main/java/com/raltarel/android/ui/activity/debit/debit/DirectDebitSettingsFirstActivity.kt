/*
 * Shows a consent screen for making direct debit the default payment for one chosen bank, and asks
 * the checkout manager to set it up when the user saves. The caller builds the launch intent with
 * IntentBuilder, which passes the bank and a flag that picks the header title. onCreate reads
 * both, fills in the header, the bank name and the icon, and wires up the save button, the info
 * link and the consent checkbox. Saving goes ahead only when the checkbox is ticked and the
 * checkout info holds an IDEAL payment option. On success the bank is handed back to the caller
 * with RESULT_OK and the screen closes.
 */
package com.raltarel.android.ui.activity.debit.debit

import android.animation.AnimatorInflater
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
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
import com.raltarel.android.model.checkout.CheckoutInfo
import com.raltarel.android.model.checkout.PaymentOption
import com.raltarel.android.model.checkout.PaymentType
import com.raltarel.android.util.BankIconMapper
import com.raltarel.android.ui.activity.BaseActivity
import com.raltarel.android.ui.activity.DirectDebitExplanationActivity
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import javax.inject.Inject

class DirectDebitSettingsFirstActivity : BaseActivity(), View.OnClickListener {
  /**
   * Holds the subscription made by requestDirectDebit, and stays null until a save request starts.
   * onDestroy disposes it so its callbacks no longer run against a destroyed activity.
   */
  private var disposable: Disposable? = null

  @Inject lateinit var analyticsHelper: AnalyticsTracker
  @Inject lateinit var checkoutControl: CheckoutManager
  lateinit var toolbarListener: ToolbarListener


  /**
   * Set once in onCreate from the "extras_bank" extra, then used for the header, the request and
   * the returned result.
   */
  private lateinit var selectedBank: Bank

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Must run before analyticsHelper or checkoutControl is touched, since reading either lateinit
    // field earlier throws.
    InstanceHolder.getInstance().injectDirectDebitSettingsFirstActivity(this)

    val title = getString(R.string.Checkout_DirectDebitByDefault_FirstOrderHeader_Title_COPY)
    val headerTitle: TextView = findViewById(R.id.header_title)
    val fakeTitle: TextView = findViewById(R.id.fake_title)
    this.toolbarListener = AppBarTitleHeader(title, headerTitle, fakeTitle)
    findViewById<AppBarLayout>(R.id.app_bar).addOnOffsetChangedListener(toolbarListener)

    val extras = this.intent.extras
    // A missing extras bundle is only reported here; onCreate then fails at the Bank cast below.
    if (this.intent.extras == null) {
      ErrorReporter.reportException(IllegalStateException("Extras must not be null"))
    }
    // When "direct_debit_title" is true the header uses the next-order title. When the flag is
    // false or the extras are missing, it uses the first-order title.
    if (extras?.getBoolean("direct_debit_title") == true) {
      val title2 = getString(R.string.Checkout_DirectDebitByDefault_NextOrderHeader_Title_COPY)
      val headerTitle: TextView = findViewById(R.id.header_title)
      val fakeTitle: TextView = findViewById(R.id.fake_title)
      this.toolbarListener = AppBarTitleHeader(title2, headerTitle, fakeTitle)
      findViewById<TextView>(R.id.header_title).text =
          getString(R.string.Checkout_DirectDebitByDefault_NextOrderHeader_Title_COPY)
    } else {
      val title3 = getString(R.string.Checkout_DirectDebitByDefault_FirstOrderHeader_Title_COPY)
      val headerTitle: TextView = findViewById(R.id.header_title)
      val fakeTitle: TextView = findViewById(R.id.fake_title)
      this.toolbarListener = AppBarTitleHeader(title3, headerTitle, fakeTitle)
      findViewById<TextView>(R.id.header_title).text =
          getString(R.string.Checkout_DirectDebitByDefault_FirstOrderHeader_Title_COPY)
    }
    findViewById<AppBarLayout>(R.id.app_bar).addOnOffsetChangedListener(this.toolbarListener)

    // The extras must carry a Bank under "extras_bank". A null value or another type makes this
    // cast throw.
    this.selectedBank = extras?.get("extras_bank") as Bank

    findViewById<TextView>(R.id.txt_bank_description).text = this.selectedBank.name
    findViewById<ImageView>(R.id.header_bank_icon)
        .setImageResource(BankIconMapper.getIconResource(this.selectedBank.bankId, this))

    val button = findViewById<FrameLayout>(R.id.btn_save)
    button.setOnClickListener(this)
    findViewById<TextView>(R.id.txt_more_info).setOnClickListener(this)

    val s = resources.getString(R.string.Checkout_DirectDebitByDefault_InfoSection_Link_COPY)
    val spanText = Spannable.Factory.getInstance().newSpannable(s)
    // The underline covers the whole link text, from index 0 to its length. The
    // exclusive-exclusive flag keeps text added at either edge from being underlined.
    spanText.setSpan(UnderlineSpan(), 0, s.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    findViewById<TextView>(R.id.txt_more_info).text = spanText

    // Changes here only send analytics. The consent itself is read from isChecked when save is
    // tapped.
    findViewById<CheckBox>(R.id.dd_checkbox).setOnCheckedChangeListener { buttonView, isChecked ->
      if (isChecked) {
        trackCheckboxToggled()
      } else {
        trackCheckboxUntoggled()
      }
    }
  }

  override val layoutResId: Int
    get() = R.layout.activity_direct_debit_settings_first

  /**
   * Uses the same screen type that every tracked action below attaches.
   */
  override val screenDescriptor: ScreenDescriptor
    get() = AnalyticsTracker.EventBuilder(
        ScreenType
            .CHECKOUT_PAYMENT_METHOD_SETTINGS).buildScreen()

  /**
   * Only the save button and the info link are handled; clicks from any other view id are ignored.
   */
  override fun onClick(v: View?) {
    when (v?.id) {
      R.id.btn_save -> onSaveClicked()
      R.id.txt_more_info -> {
        startActivity(
            DirectDebitExplanationActivity.newBuilder(this).setNewBankAccount(true).build()
        )
      }
    }
  }

  /**
   * The tap is tracked before consent is checked, so it is logged whether or not a request
   * follows. If checkoutInfo is null or has no IDEAL option, nothing else happens and the button
   * stays enabled.
   */
  fun onSaveClicked() {
    trackSaveTap()
    if (findViewById<CheckBox>(R.id.dd_checkbox).isChecked) {
      val paymentOptions = checkoutControl.checkoutInfo?.paymentOptions
      val paymentOption = paymentOptions?.firstOrNull { it.paymentType == PaymentType.IDEAL }
      if (paymentOption != null) {
        requestDirectDebit(paymentOption, selectedBank)
      }
    } else {
      // Highlight the unchecked consent and wiggle it to draw attention
      findViewById<CheckBox>(R.id.dd_checkbox).setTextColor(
          ResourcesCompat.getColor(resources, R.color.red_1, theme))
      findViewById<TextView>(R.id.dd_checkbox_text).setTextColor(
          ResourcesCompat.getColor(resources, R.color.red_1, theme))

      val animator = AnimatorInflater.loadAnimator(this, R.animator.wiggle_payment_animation)
      animator.setTarget(findViewById<RelativeLayout>(R.id.dd_container))
      animator.start()
    }
  }

  /**
   * Records the save tap as a "tap" action with target "positive".
   */
  private fun trackSaveTap() {
    analyticsHelper.trackAction(
        AnalyticsTracker.EventBuilder(ActionType.GENERIC_ACTION)
            .putParam("action", "tap", true)
            .putParam("target", "positive")
            .setScreenDescriptor(
                AnalyticsTracker.EventBuilder(
                    ScreenType
                        .CHECKOUT_PAYMENT_METHOD_SETTINGS).buildScreen())
            .build())
  }

  private fun trackCheckboxToggled() {
    analyticsHelper.trackAction(
        AnalyticsTracker.EventBuilder(ActionType.GENERIC_ACTION)
            .putParam("action", "toggle", true)
            .putParam("target", "use_directdebit_checkbox")
            .setScreenDescriptor(
                AnalyticsTracker.EventBuilder(
                    ScreenType
                        .CHECKOUT_PAYMENT_METHOD_SETTINGS).buildScreen())
            .build()
    )
  }

  /**
   * Same event as trackCheckboxToggled except that the action value is "untoggle", so the two
   * states can be told apart.
   */
  private fun trackCheckboxUntoggled() {
    analyticsHelper.trackAction(
        AnalyticsTracker.EventBuilder(ActionType.GENERIC_ACTION)
            .putParam("action", "untoggle", true)
            .putParam("target", "use_directdebit_checkbox")
            .setScreenDescriptor(
                AnalyticsTracker.EventBuilder(
                    ScreenType
                        .CHECKOUT_PAYMENT_METHOD_SETTINGS).buildScreen())
            .build()
    )
  }

  /**
   * Disables the save button and shows the progress bar so that repeated taps cannot start a
   * second request while one is running. The IBAN comes from the option's bankAccount and may be
   * null.
   */
  private fun requestDirectDebit(paymentOption: PaymentOption, bank: Bank) {
    findViewById<FrameLayout>(R.id.btn_save).isEnabled = false
    findViewById<ProgressBar>(R.id.btn_progressbar).visibility = View.VISIBLE
    val single: Single<CheckoutInfo> =
        checkoutControl.createDirectDebit(
            paymentOption, paymentOption.bankAccount?.iban, bank.bankId)
    // On success the emitted CheckoutInfo is not used. The chosen bank is returned under
    // "extras_bank" with RESULT_OK and the activity finishes. On error the failure is reported and
    // the button is re-enabled so the user can try again.
    disposable = single
        .subscribeBy(
            onSuccess = {
              findViewById<FrameLayout>(R.id.btn_save).isEnabled = true
              findViewById<ProgressBar>(R.id.btn_progressbar)
                  .visibility = View.INVISIBLE

              val data: Intent = Intent().putExtra("extras_bank", bank)
              setResult(Activity.RESULT_OK, data)
              finish()
            },
            onError = {
              ErrorReporter.reportException(RuntimeException(it))
              findViewById<FrameLayout>(R.id.btn_save).isEnabled = true
              findViewById<ProgressBar>(R.id.btn_progressbar)
                  .visibility = View.INVISIBLE
            })
  }

  override fun onDestroy() {
    // Disposes the subscription before the superclass teardown, so no request callback runs after
    // the activity is destroyed.
    disposable?.dispose()
    super.onDestroy()
  }

  companion object {
    fun createBuilder(context: Context): IntentBuilder {
      return IntentBuilder(context)
    }

    class IntentBuilder internal constructor(private val context: Context) {
      private var bank: Bank? = null

      /**
       * Defaults to false, so the first-order title is used unless setDirectDebitTitle(true) is
       * called.
       */
      private var directDebitTitle: Boolean? = false

      fun setDirectDebitTitle(directDebitTitle: Boolean): IntentBuilder {
        this.directDebitTitle = directDebitTitle
        return this
      }

      fun setBank(bank: Bank): IntentBuilder {
        this.bank = bank
        return this
      }

      /**
       * The extra keys must match the ones onCreate reads. If setBank was never called, a null
       * bank is stored and the activity's Bank cast fails on launch.
       */
      fun build(): Intent {
        val intent = Intent(context, DirectDebitSettingsFirstActivity::class.java)
        intent.putExtra("extras_bank", bank)
        intent.putExtra("direct_debit_title", directDebitTitle)
        return intent
      }
    }
  }
}
