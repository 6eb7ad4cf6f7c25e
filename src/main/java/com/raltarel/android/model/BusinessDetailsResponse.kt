/*
 * Carries an optional analytics payload across Parcels. It writes a presence flag, 0 for absent
 * and 1 for present, followed by the payload's own data only when present. CREATOR reads the flag
 * first, so both sides must keep this order.
 */
package com.raltarel.android.model

import android.os.Parcel
import android.os.Parcelable

data class BusinessDetailsResponse(
    val analytics: AnalyticsPayload? = null
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (analytics == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            analytics.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BusinessDetailsResponse> {
        override fun createFromParcel(parcel: Parcel) = BusinessDetailsResponse(
            if (parcel.readInt() == 0) {
                null
            } else {
                AnalyticsPayload.CREATOR.createFromParcel(parcel)
            }
        )

        override fun newArray(size: Int): Array<BusinessDetailsResponse?> {
            return arrayOfNulls(size)
        }
    }
}
