/*
 * Tab icon that holds an optional dynamic icon config and a nullable string value. It writes both
 * to an Android Parcel, and CREATOR rebuilds it from one.
 */
package com.raltarel.android.model.bootstrap

import android.os.Parcel
import android.os.Parcelable

class Base64TabIcon(val dynamicConfig: DynamicIconConfig?, val value: String?) : TabIcon(TabIconType.BASE_64) {
    override fun describeContents() = 0

    /**
     * The config is written before the string, and createFromParcel must read them back in the
     * same order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(dynamicConfig, flags)
        out.writeString(value)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Base64TabIcon> {
            override fun createFromParcel(parcel: Parcel): Base64TabIcon {
                // Reads the nested config with this class's class loader.
                return Base64TabIcon(
                        parcel.readParcelable<DynamicIconConfig>(Base64TabIcon::class.java.classLoader),
                        parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<Base64TabIcon?> {
                return arrayOfNulls(size)
            }
        }
    }
}
