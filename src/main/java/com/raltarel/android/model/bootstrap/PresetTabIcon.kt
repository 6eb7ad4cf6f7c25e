/*
 * A PRESET tab icon that holds an optional dynamic configuration and an optional preset. Both are
 * written to the parcel and read back in that same order.
 */
package com.raltarel.android.model.bootstrap

import android.os.Parcel
import android.os.Parcelable

class PresetTabIcon(
    val dynamicConfig: DynamicIconConfig?,
    val preset: PresetIcon?
) : TabIcon(TabIconType.PRESET) {
    override fun writeToParcel(out: Parcel, flags: Int) {
        // writeParcelable also records null and the concrete class, so readParcelable can return
        // null or the right type without a separate flag.
        out.writeParcelable(dynamicConfig, flags)
        if (preset == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // Only the constant's name is stored, so renaming a PresetIcon constant changes what
            // valueOf must accept when reading.
            out.writeString(preset.name)
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PresetTabIcon> = object : Parcelable.Creator<PresetTabIcon> {
            override fun createFromParcel(parcel: Parcel): PresetTabIcon {
                return PresetTabIcon(
                    dynamicConfig = parcel.readParcelable(PresetTabIcon::class.java.classLoader),
                    preset = if (parcel.readInt() == 0) null else PresetIcon.valueOf(parcel.readString()!!)
                )
            }

            override fun newArray(size: Int): Array<PresetTabIcon?> = arrayOfNulls(size)
        }
    }
}
