/*
 * Enumerates delivery methods, of which DELIVERY is the only constant.
 */
package com.raltarel.android.modules.payments.models

enum class DeliveryMethod {
    DELIVERY
}
