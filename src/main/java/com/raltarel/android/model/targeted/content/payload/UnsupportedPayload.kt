/*
 * Carries no data besides its type, which defaults to UNSUPPORTED; parceling writes only the type
 * name, and the creator rebuilds the object from it.
 */
package com.raltarel.android.model.targeted.content.payload

import android.os.Parcel
import android.os.Parcelable

data class UnsupportedPayload(override val type: Type = Type.UNSUPPORTED) : BasePayload() {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeString(type.name)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UnsupportedPayload> = object : Parcelable.Creator<UnsupportedPayload> {
            // valueOf throws IllegalArgumentException if the parceled name matches no Type
            // constant.
            override fun createFromParcel(parcel: Parcel) = UnsupportedPayload(Type.valueOf(parcel.readString()))

            override fun newArray(size: Int) = arrayOfNulls<UnsupportedPayload>(size)
        }
    }
}
