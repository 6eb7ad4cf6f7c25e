/*
 * Marks a tab target of UNSUPPORTED type with no data, so TabBarConfiguration.getTabByReference
 * never matches it.
 */
package com.raltarel.android.model.bootstrap

import android.os.Parcel
import android.os.Parcelable

class UnsupportedTabTarget() : TabTarget(TabTargetType.UNSUPPORTED) {

    private constructor(source: Parcel) : this() {
        source.readInt()
    }

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        // Writes a single int, which the private constructor reads and discards, so reads and
        // writes consume the same bytes.
        writeInt(1)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UnsupportedTabTarget> {
            override fun createFromParcel(source: Parcel): UnsupportedTabTarget = UnsupportedTabTarget(source)
            override fun newArray(size: Int): Array<UnsupportedTabTarget?> = arrayOfNulls(size)
        }
    }
}
