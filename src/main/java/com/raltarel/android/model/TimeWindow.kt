/*
 * Start and end strings made Parcelable by hand, so the write order and the read order must stay
 * in step.
 */
package com.raltarel.android.model

import android.os.Parcel
import android.os.Parcelable

data class TimeWindow(
    val start: String,
    val end: String
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(start)
        out.writeString(end)
    }

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<TimeWindow> {
            // Reads start then end, matching writeToParcel; the !! throws if either string comes
            // back null.
            override fun createFromParcel(parcel: Parcel) =
                TimeWindow(parcel.readString()!!, parcel.readString()!!)

            override fun newArray(size: Int) = arrayOfNulls<TimeWindow?>(size)
        }
    }
}
