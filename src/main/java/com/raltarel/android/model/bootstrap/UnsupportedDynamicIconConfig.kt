/*
 * Represents a dynamic icon config of UNSUPPORTED type that carries no data. It still writes a
 * single int to its parcel, and the private constructor reads and discards that value, so reading
 * consumes exactly what was written.
 */
package com.raltarel.android.model.bootstrap

import android.os.Parcel
import android.os.Parcelable

class UnsupportedDynamicIconConfig() : DynamicIconConfig(DynamicIconConfigType.UNSUPPORTED) {

    private constructor(source: Parcel) : this() {
        source.readInt()
    }

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeInt(1)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UnsupportedDynamicIconConfig> {
            override fun createFromParcel(source: Parcel): UnsupportedDynamicIconConfig = UnsupportedDynamicIconConfig(source)
            override fun newArray(size: Int): Array<UnsupportedDynamicIconConfig?> = arrayOfNulls(size)
        }
    }
}
