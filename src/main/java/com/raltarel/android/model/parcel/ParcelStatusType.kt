/*
 * Lists the delivery status stages, which ParcelStatus stores by name.
 */
package com.raltarel.android.model.parcel

enum class ParcelStatusType {
    REGISTERED,
    PICKED_UP,
    TRANSFERRED,
    HANDED_OVER,
}
