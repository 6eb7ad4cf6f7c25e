/*
 * Marks a tab icon of UNSUPPORTED type with no fields of its own; tinting keeps the TabIcon
 * default of true.
 */
package com.raltarel.android.model.bootstrap

import android.os.Parcel
import android.os.Parcelable

class UnsupportedTabIcon() : TabIcon(TabIconType.UNSUPPORTED) {

    private constructor(source: Parcel) : this() {
        // Reads and drops the single int that writeToParcel writes, so reading consumes exactly
        // what was written.
        source.readInt()
    }

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeInt(1)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UnsupportedTabIcon> {
            override fun createFromParcel(source: Parcel): UnsupportedTabIcon = UnsupportedTabIcon(source)
            override fun newArray(size: Int): Array<UnsupportedTabIcon?> = arrayOfNulls(size)
        }
    }
}
