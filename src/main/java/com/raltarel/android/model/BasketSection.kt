/*
 * Parcels a section's optional title followed by its groups. Each group is written inline through
 * BasketGroup's own format.
 */
package com.raltarel.android.model

import android.os.Parcel
import android.os.Parcelable

data class BasketSection(
    val title: String?,
    val groups: List<BasketGroup>
) : Parcelable {
    /**
     * Reads the count written by writeToParcel, then that many groups; a count of 0 yields an
     * empty list.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        mutableListOf<BasketGroup>().apply {
            parcel.readInt().let { size ->
                repeat(size) {
                    add(BasketGroup.CREATOR.createFromParcel(parcel))
                }
            }
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeInt(groups.size)
        // Groups carry no presence flag, so each one is written in full and read back in the same
        // order.
        groups.forEach { group ->
            group.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BasketSection> {
            override fun createFromParcel(parcel: Parcel) = BasketSection(parcel)
            override fun newArray(size: Int) = arrayOfNulls<BasketSection>(size)
        }
    }
}
