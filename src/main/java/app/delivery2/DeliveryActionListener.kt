/*
 * Callbacks for a delivery action result, which may be null, and for a chosen payment.
 */
package app.delivery2

import com.raltarel.android.modules.payments.models.GenericCheckoutData

interface DeliveryActionListener {

    fun onActionSelected(result: DismissResult?)

    fun onPaymentSelected(paymentSelection: GenericCheckoutData)
}
