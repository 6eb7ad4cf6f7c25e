/*
 * Groups the inputs that PaymentsFragment.newInstance reads; only state is required, and each
 * field left null adds none of its keys to the mini app's props.
 */
package app.checkout.payment

import com.raltarel.android.modules.payments.models.CheckoutStartData
import com.raltarel.android.modules.payments.models.CheckoutStep
import com.raltarel.android.modules.payments.models.GenericCheckoutData

class PaymentsParameters(
    val state: CheckoutStep,
    val checkoutResult: CheckoutStartData? = null,
    val deeplink: String? = null,
    val checkoutConfig: GenericCheckoutData? = null,
    val completionUrl: String? = null
)
