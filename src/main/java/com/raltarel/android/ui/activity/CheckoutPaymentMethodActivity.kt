/*
 * Checkout screen for choosing a payment method. It gives BaseActivity its layout, toolbar title
 * and analytics screen descriptor, and the toolbar's up arrow closes it.
 */
package com.raltarel.android.ui.activity

import android.view.MenuItem
import com.raltarel.android.R
import app.analytics2.AnalyticsTracker
import app.descriptor.ScreenDescriptor
import app.descriptor.ScreenType

class CheckoutPaymentMethodActivity : BaseActivity() {

  override val toolbarTitle: String get() = getString(R.string.Checkout_PaymentMethod_Header_Title_COPY)

  /**
   * A new descriptor is built on every read of this property.
   */
  override val screenDescriptor: ScreenDescriptor?
    get() = AnalyticsTracker.EventBuilder(ScreenType.CHECKOUT_PAYMENT_METHOD).buildScreen()

  override val layoutResId: Int = R.layout.activity_checkout_payment_method

  override val shouldShowHomeAsUp: Boolean get() = true

  override fun setupToolbar() {
    super.setupToolbar()
    // Turns on the up arrow after the base toolbar setup has run.
    supportActionBar?.setDisplayHomeAsUpEnabled(true)
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    when (item.itemId) {
      android.R.id.home -> {
        // Up finishes this activity instead of starting a parent one, so the user returns to the
        // screen below it in the task.
        finish()
        return true
      }
      else -> return super.onOptionsItemSelected(item)
    }
  }
}
