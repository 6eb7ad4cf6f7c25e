package com.raltarel.android.ui.activity

import android.view.MenuItem
import com.raltarel.android.R
import com.raltarel.android.analytics.AnalyticsEvent
import com.raltarel.android.analytics.model.AnalyticsScreen
import com.raltarel.android.analytics.model.ScreenDescriptor

class CheckoutPaymentMethodActivity : BaseActivity() {

  override fun getToolbarTitle(): String? = getString(R.string.Checkout_PaymentMethod_Header_Title_COPY)

  override fun createScreenDescriptor(): ScreenDescriptor? =
          AnalyticsEvent.EventBuilder(AnalyticsScreen.CHECKOUT_PAYMENT_METHOD).build()

  override fun getLayoutResId(): Int = R.layout.activity_checkout_payment_method

  override fun hasHomeUp(): Boolean = true

  override fun configureActionBar() {
    super.configureActionBar()
    supportActionBar?.b(true)
  }

  /**
   * Home finishes this activity rather than rebuilding a parent stack.
   */
  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    when (item.itemId) {
      android.R.id.home -> {
        finish()
        return true
      }
      else -> return super.onOptionsItemSelected(item)
    }
  }
}
