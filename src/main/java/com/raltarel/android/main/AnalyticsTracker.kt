package com.raltarel.android.main

import android.app.Activity
import android.widget.Toast
import com.raltarel.android.R

/** Handles a payment that could not be started or run: tells the customer and closes the screen. */
class AnalyticsTracker {
    fun handleError(activity: Activity) {
        Toast.makeText(activity, R.string.Checkout_ExtendedCheckout_IdealDialog_Title_COPY, Toast.LENGTH_LONG).show()
        activity.finish()
    }
}
