package com.raltarel.android.ui.container.checkout

import com.raltarel.android.modules.payments.models.CheckoutStartData
import com.raltarel.android.modules.payments.models.CheckoutStep

/**
 * Arguments of [CheckoutContainerFragment]: the checkout step the mini-app starts in, the
 * adjustment context of a resumed checkout (if any) and the payment completion url (if any).
 */
class CheckoutContainerParameters(
    val state: CheckoutStep,
    val resolvedAdjustmentContext: CheckoutStartData? = null,
    val completionUrl: String? = null
)
