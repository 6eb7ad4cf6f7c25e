/*
 * A checkout settings screen that shows delivery, coupon-code and payment rows and lets a
 * CheckoutSettingsPresenter decide what they display and where taps lead. The presenter is
 * attached and started in onResume and detached in onPause, and it fills row subtitles through the
 * CheckoutSettingsView setters. Taps on the coupon and payment rows go to the presenter, which
 * answers by calling one of the open* methods. Each open* method starts a sub-activity for a
 * result with its own request code and a slide-in transition. An OK result for one of the listed
 * request codes closes this screen, and finish plays the reverse slide.
 */
package com.raltarel.android.ui.fragment.checkout.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.raltarel.android.R
import app.resources.ToolbarListener
import app.analytics2.AnalyticsTracker
import app.descriptor.ScreenDescriptor
import app.descriptor.ScreenType
import app.instance.InstanceHolder
import com.raltarel.android.model.checkout.Bank
import com.raltarel.android.model.checkout.BankAccount
import com.raltarel.android.model.checkout.PaymentOption
import com.raltarel.android.ui.activity.BaseActivity
import com.raltarel.android.ui.activity.CheckoutPaymentMethodActivity
import app.activity.AppBarTitleHeader
import com.raltarel.android.ui.activity.debit.debit.DirectDebitSettingsSecondActivity
import com.raltarel.android.ui.fragment.checkout.bank.BankSelectionActivity
import com.raltarel.android.ui.fragment.checkout.vouchercode.VoucherCodeActivity
import kotlinx.android.synthetic.main.activity_checkout_settings.*

/**
 * Activity class displaying the options a user can manipulate for the checkout screen.
 */
class CheckoutSettingsActivity : BaseActivity(), View.OnClickListener, CheckoutSettingsView {

  override val layoutResId = R.layout.activity_checkout_settings

  // Assigned in onCreate and added to the app bar, so the header title responds to the bar's
  // scroll offset.
  lateinit var toolbarListener: ToolbarListener

  private val presenter by lazy(PresenterFactory)

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    InstanceHolder.getInstance()

    // All three rows report clicks to this activity, but onClick acts only on the coupon and
    // payment rows, so taps on the delivery row fall to its else branch.
    vg_delivery_info.setListener(this)
    vg_coupon_code_info.setListener(this)
    vg_payment_info.setListener(this)

    val expandedTitle = getString(R.string.Generic_Dialog_PushPermissionDialog_SettingsButton_COPY)
    toolbarListener = AppBarTitleHeader(
      expandedTitle,
      header_title,
      fake_title
    )
    app_bar.addOnOffsetChangedListener(toolbarListener)
  }

  override fun onResume() {
    super.onResume()
    // Attaching before start lets the presenter fill subtitles right away; detaching in onPause
    // stops view callbacks while the screen is paused.
    presenter.attachView(this)
    presenter.start()
  }

  override fun onPause() {
    super.onPause()
    presenter.detachView()
  }

  override fun showProgress() {
  }

  // The getter builds a new CHECKOUT_DETAILS screen descriptor on every read.
  override val screenDescriptor: ScreenDescriptor? get() {
    return AnalyticsTracker.EventBuilder(ScreenType.CHECKOUT_DETAILS)
      .buildScreen()
  }

  override fun onClick(view: View?) {
    when (view?.id) {
      R.id.vg_coupon_code_info -> presenter.onCouponCodeClicked()
      R.id.vg_payment_info -> presenter.onPaymentInfoClicked()
      else -> {
      }
    }
  }

  override fun setCouponCode(couponCode: String) {
    vg_coupon_code_info.setSubtitle(couponCode)
  }

  override fun showCouponPlaceholder() {
    vg_coupon_code_info.setSubtitle(
      getString(R.string.Checkout_ExtendedCheckout_CouponCell_Subtitle_COPY)
    )
  }

  override fun hideProgress() {
  }

  override fun setAddress(address: String) {
    vg_delivery_info.setSubtitle(address)
  }

  override fun openVoucherCode() {
    startActivityWithTransition(
      Intent(this, VoucherCodeActivity::class.java),
      requestCode = 7
    )
  }

  override fun showSofortPlaceholder() {
    vg_payment_info.setSubtitle(
      getString(R.string.Checkout_PaymentMethod_PaymentMethodSection_SofortTitle_COPY)
    )
  }

  // Only the formatted account string is shown in the payment row.
  override fun setBankAccount(formattedBankAccount: String, maskedAccountNumber: String?) {
    vg_payment_info.setSubtitle(formattedBankAccount)
  }

  override fun setBank(bank: Bank?) {
    // A null bank or a null name leaves an empty subtitle, because of orEmpty.
    vg_payment_info.setSubtitle(bank?.name.orEmpty())
  }

  // Launched with request code 3; a RESULT_OK for it closes this screen in onActivityResult.
  override fun openPaymentOptions(paymentOptions: List<PaymentOption>) {
    startActivityWithTransition(
      Intent(this, CheckoutPaymentMethodActivity::class.java),
      requestCode = 3
    )
  }

  override fun openBankSelection(availableBanks: List<Bank>) {
    startActivityWithTransition(
      Intent(this, BankSelectionActivity::class.java).apply { putParcelableArrayListExtra("extras_banks", ArrayList(availableBanks)) },
      requestCode = 13
    )
  }

  override fun openDirectDebitSettings(bank: Bank, bankAccount: BankAccount) {
    startActivityWithTransition(
      DirectDebitSettingsSecondActivity.createIntentBuilder(this).setBankAccount(bankAccount).setBank(bank).build(),
      requestCode = 14
    )
  }

  // Example: code 13 with RESULT_OK calls finish, while RESULT_CANCELED with any code returns
  // early and code 5 with RESULT_OK does nothing.
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)

    when {
      resultCode != RESULT_OK -> return
      requestCode == 3 ||
        requestCode == 4 ||
        requestCode == 7 ||
        requestCode == 13 ||
        requestCode == 14 -> finish()
      else -> {
        // Do nothing.
      }
    }
  }

  private fun startActivityWithTransition(intent: Intent, requestCode: Int?) {
    // also returns its non-null receiver, so the elvis branch, a plain startActivity, runs only
    // when requestCode is null.
    requestCode?.also { startActivityForResult(intent, requestCode) } ?: startActivity(intent)
    // Called right after the launch so the new screen slides in from the right while this one
    // slides partly left; finish plays the mirror of this.
    overridePendingTransition(R.anim.slide_in_right, R.anim.partial_slide_out_left)
  }

  override fun finish() {
    super.finish()
    // Placed after super.finish so the transition applies to this closing activity.
    overridePendingTransition(R.anim.partial_slide_in_left, R.anim.slide_out_right)
  }

  override fun showErrorMessage(messageResId: Int) {
  }

  /**
   * Factory used to lazily create a [CheckoutSettingsPresenter] wrapped in a Lazy delegate.
   */
  private object PresenterFactory : (() -> CheckoutSettingsPresenter) {
    /**
     * The checkout manager is fetched from InstanceHolder when the presenter is first used, in
     * onResume.
     */
    override fun invoke() = CheckoutSettingsPresenter(
      InstanceHolder.getInstance().provideCheckoutManager()
    )
  }

  // Holds a context and builds the launch intent for this activity; createIntentFactory returns a
  // new factory on each call.
  class IntentFactory(private val context: Context) {
    fun createIntent() = Intent(context, CheckoutSettingsActivity::class.java)
  }

  companion object {
    fun createIntentFactory(context: Context) = IntentFactory(context)
  }
}
