/*
 * Holds a tab's accessibility label and hint and moves them through an Android Parcel, writing
 * both strings in a fixed order that the private Parcel constructor reads back in that same order.
 */
package com.raltarel.android.model.bootstrap

import android.os.Parcel
import android.os.Parcelable

data class TabAccessibility(
    val label: String,
    val hint: String
) : Parcelable {
    /**
     * Both reads use !!, so a parcel holding a null string here throws.
     */
    private constructor(source: Parcel) : this(
        source.readString()!!,
        source.readString()!!
    )

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(label)
        writeString(hint)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TabAccessibility> {
            override fun createFromParcel(source: Parcel): TabAccessibility = TabAccessibility(source)
            override fun newArray(size: Int): Array<TabAccessibility?> = arrayOfNulls(size)
        }
    }
}
