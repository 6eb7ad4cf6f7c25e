/*
 * Postal address model that writes itself to an Android Parcel and rebuilds itself from one
 * through the CREATOR companion.
 */
package com.raltarel.android.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A postal address.
 *
 */
data class Address(
    val postcode: String?,
    val houseNumber: Int,
    val houseNumberExt: String?,
    val street: String?,
    val city: String?,
    val id: String?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the argument order in createFromParcel; the nullable strings are
     * passed straight to writeString.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.postcode)
        out.writeInt(this.houseNumber)
        out.writeString(this.houseNumberExt)
        out.writeString(this.street)
        out.writeString(this.city)
        out.writeString(this.id)
    }

    companion object CREATOR : Parcelable.Creator<Address> {

        /**
         * Reads in the exact order writeToParcel wrote: postcode, houseNumber, houseNumberExt,
         * street, city, id. Any mismatch shifts every later field.
         */
        override fun createFromParcel(parcel: Parcel) =
            Address(
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )

        override fun newArray(size: Int): Array<Address?> = arrayOfNulls(size)
    }
}
