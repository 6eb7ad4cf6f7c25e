/*
 * Parcels a button's text and deeplink as two strings, in that order.
 */
package com.raltarel.android.model

import android.os.Parcel
import android.os.Parcelable

data class BasketGroupButton(
    val text: String,
    val deeplink: String
) : Parcelable {
    /**
     * Both fields are read with !!, so a null string in the parcel throws.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
        parcel.writeString(deeplink)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BasketGroupButton> {
            override fun createFromParcel(parcel: Parcel) = BasketGroupButton(parcel)
            override fun newArray(size: Int) = arrayOfNulls<BasketGroupButton>(size)
        }
    }
}
