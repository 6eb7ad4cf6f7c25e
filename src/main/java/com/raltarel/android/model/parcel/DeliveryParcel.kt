/*
 * Packs a delivery's id, optional handler name and status into an Android Parcel and rebuilds it,
 * handing the status to its own writer and reader.
 */
package com.raltarel.android.model.parcel

import android.os.Parcel
import android.os.Parcelable

data class DeliveryParcel(
    val id: String,
    val handlerName: String?,
    val currentStatus: ParcelStatus
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(id)
            writeString(handlerName)
            currentStatus.writeToParcel(this, flags)
        }
    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<DeliveryParcel> {
        /**
         * Reads fields in the order they were written: id, handler name, then status; a null id
         * throws at the !! assertion, while a null handler name is kept as null.
         */
        override fun createFromParcel(parcel: Parcel): DeliveryParcel =
            DeliveryParcel(
                parcel.readString()!!,
                parcel.readString(),
                ParcelStatus.CREATOR.createFromParcel(parcel)
            )

        override fun newArray(size: Int): Array<DeliveryParcel?> =
            arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DeliveryParcel> = Creator()
    }
}
