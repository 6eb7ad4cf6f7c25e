/*
 * Records the status a checkout was dismissed with and passes it between components as a Parcel.
 * The status is stored as the enum constant's name.
 */
package com.raltarel.android.modules.payments.models

import android.os.Parcel
import android.os.Parcelable

data class CheckoutDismissal(
    val checkoutStatus: CheckoutStatus
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeString(checkoutStatus.name)
        }
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<CheckoutDismissal> {

            override fun createFromParcel(source: Parcel): CheckoutDismissal {
                return source.run {
                    // valueOf throws if the stored name matches no CheckoutStatus constant.
                    // Renaming a constant therefore breaks reading parcels written with the old
                    // name.
                    CheckoutDismissal(
                        checkoutStatus = CheckoutStatus.valueOf(requireNotNull(readString()))
                    )
                }
            }

            override fun newArray(size: Int) =
                arrayOfNulls<CheckoutDismissal?>(size)
        }
    }
}
