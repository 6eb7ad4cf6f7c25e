/*
 * Lists the states a checkout can be in, including UNKNOWN and UNSUPPORTED.
 */
package com.raltarel.android.model.checkout

enum class CheckoutStatus {
    ABANDONED,
    FAILED,
    FINISHED,
    ONGOING,
    UNKNOWN,
    UNSUPPORTED;
}
