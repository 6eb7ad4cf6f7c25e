/*
 * Describes a span by start index and length and parcels it as two ints. Creator reads them in
 * write order, so Position(3, 5) writes 3 then 5 and reads back as Position(3, 5).
 */
package com.raltarel.android.model.decorators

import android.os.Parcel
import android.os.Parcelable

data class Position(val startIndex: Int, val length: Int) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(startIndex)
        out.writeInt(length)
    }

    class Creator : Parcelable.Creator<Position> {
        override fun createFromParcel(parcel: Parcel) = Position(parcel.readInt(), parcel.readInt())

        override fun newArray(size: Int) = arrayOfNulls<Position>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Position> = Creator()
    }
}
