/*
 * Bundles a checkout config URL and consumer string with an optional Bundle of extras.
 */
package com.raltarel.android.modules.payments.models

import android.os.Bundle

data class GenericCheckoutData(
    val checkoutConfigUrl: String,
    val consumer: String,
    val consumerData: Bundle? = null
)
