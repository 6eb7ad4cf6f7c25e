/*
 * Enumerates payment steps, with delivery details as its sole constant.
 */
package app.checkout.payment

enum class PaymentsStep {
    DELIVERY_DETAILS,
}
