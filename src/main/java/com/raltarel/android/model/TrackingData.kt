/*
 * Pairs tracking info with a first-launch flag, parceling the info in its own layout followed by
 * the flag.
 */
package com.raltarel.android.model

import android.os.Parcel
import android.os.Parcelable

/**
 * @param firstTime indicates that the app launched for the first time
 */
data class TrackingData(
    val trackingInfo: TrackingInfo,
    val firstTime: Boolean
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // TrackingInfo writes its fields first, so createFromParcel must read them through
        // TrackingInfo.CREATOR before the flag.
        trackingInfo.writeToParcel(out, flags)
        // Stored as 1 or 0; on read, any nonzero int means true.
        out.writeInt(if (firstTime) 1 else 0)
    }

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<TrackingData> {
            override fun createFromParcel(parcel: Parcel) =
                TrackingData(TrackingInfo.CREATOR.createFromParcel(parcel), parcel.readInt() != 0)

            override fun newArray(size: Int) = arrayOfNulls<TrackingData?>(size)
        }
    }
}
