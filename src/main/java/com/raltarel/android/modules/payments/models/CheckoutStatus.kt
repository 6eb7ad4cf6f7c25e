/*
 * Lists checkout states. CheckoutDismissal parcels these by constant name, so renames matter.
 */
package com.raltarel.android.modules.payments.models

enum class CheckoutStatus {
    ABANDONED,

    FAILED,

    FINISHED,

    ONGOING,

    UNKNOWN,

    UNSUPPORTED
}
