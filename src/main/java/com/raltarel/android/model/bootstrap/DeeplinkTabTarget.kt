/*
 * Tab target that carries a nullable deeplink string. It is written to a Parcel as a single string
 * and rebuilt by CREATOR.
 */
package com.raltarel.android.model.bootstrap

import android.os.Parcel
import android.os.Parcelable

class DeeplinkTabTarget(val deeplink: String?) : TabTarget(TabTargetType.DEEPLINK) {
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(deeplink)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DeeplinkTabTarget> {
            // Reads back the one string written by writeToParcel, so a null deeplink stays null.
            override fun createFromParcel(parcel: Parcel): DeeplinkTabTarget {
                return DeeplinkTabTarget(parcel.readString())
            }

            override fun newArray(size: Int): Array<DeeplinkTabTarget?> {
                return arrayOfNulls(size)
            }
        }
    }
}
