/*
 * Optional advertiser and adjust ids plus a tracking switch that defaults to enabled.
 */
package com.raltarel.android.model

import android.os.Parcel
import android.os.Parcelable

data class TrackingInfo(
    val advertiserId: String? = null,
    val adjustId: String? = null,
    val trackingEnabled: Boolean = true
) : Parcelable {
    override fun describeContents() = 0

    /**
     * The order advertiserId, adjustId, flag must match createFromParcel, and TrackingData relies
     * on this layout.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(advertiserId)
        out.writeString(adjustId)
        // True becomes 1 and false 0; any nonzero value reads back as true.
        out.writeInt(if (trackingEnabled) 1 else 0)
    }

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<TrackingInfo> {
            override fun createFromParcel(parcel: Parcel) =
                TrackingInfo(parcel.readString(), parcel.readString(), parcel.readInt() != 0)

            override fun newArray(size: Int) = arrayOfNulls<TrackingInfo?>(size)
        }
    }
}
