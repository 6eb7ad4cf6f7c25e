/*
 * Writes a timestamp and an optional status type to an Android Parcel, storing the enum by name
 * behind an int flag so that null survives the round trip.
 */
package com.raltarel.android.model.parcel

import android.os.Parcel
import android.os.Parcelable

data class ParcelStatus(
    val status: ParcelStatusType?,
    val timestamp: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            // A flag of 0 means no name follows; 1 means the enum name comes next, so PICKED_UP
            // writes 1 and then "PICKED_UP".
            if (status == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeString(status.name)
            }
            writeString(timestamp)
        }
    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<ParcelStatus> {
        override fun createFromParcel(parcel: Parcel): ParcelStatus =
            ParcelStatus(
                status = when (parcel.readInt()) {
                    0 -> null
                    else -> ParcelStatusType.valueOf(parcel.readString()!!)
                },
                timestamp = parcel.readString()!!
            )

        override fun newArray(size: Int): Array<ParcelStatus?> =
            arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ParcelStatus> = Creator()
    }
}
