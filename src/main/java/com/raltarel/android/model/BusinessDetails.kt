/*
 * Mutable business profile that parcels three nullable strings and an optional employee count.
 */
package com.raltarel.android.model

import android.os.Parcel
import android.os.Parcelable

data class BusinessDetails(
    var businessName: String? = null,
    var businessRegistrationNumber: String? = null,
    var sector: String? = null,
    var employeeCount: Int? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(businessName)
        out.writeString(businessRegistrationNumber)
        out.writeString(sector)

        // The nullable Int goes out as a presence flag: null writes 0, while 25 writes 1 and then
        // 25.
        if (employeeCount == null)
            out.writeInt(0)
        else {
            out.writeInt(1)
            out.writeInt(employeeCount!!)
        }
    }

    companion object CREATOR : Parcelable.Creator<BusinessDetails> {
        /**
         * Reads the three strings, then the flag; a 0 flag yields null without reading a further
         * int, mirroring writeToParcel.
         */
        override fun createFromParcel(parcel: Parcel) = BusinessDetails(
            parcel.readString(), parcel.readString(), parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt()
        )

        override fun newArray(size: Int): Array<BusinessDetails?> = arrayOfNulls(size)
    }
}
