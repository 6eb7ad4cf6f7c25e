/*
 * Holds a button's deeplink and label, and writes them to a parcel as two strings.
 */
package com.raltarel.android.model

import android.os.Parcel
import android.os.Parcelable

data class PromoButton(val deeplink: String, val text: String) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(deeplink)
        out.writeString(text)
    }

    companion object CREATOR : Parcelable.Creator<PromoButton> {
        override fun createFromParcel(parcel: Parcel): PromoButton {
            // Reads deeplink before text, matching the order in writeToParcel; changing the order
            // on either side would swap the two fields.
            return PromoButton(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<PromoButton?> = arrayOfNulls(size)
    }
}
