/*
 * Represents a payload with no data: the parcel holds only the type name, which the creator reads
 * back through Type.valueOf.
 */
package com.raltarel.android.model.targeted.content.payload

import android.os.Parcel
import android.os.Parcelable

data class NoOpPayload(override val type: Type = Type.NOOP) : BasePayload() {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, p1: Int) {
        out.apply {
            // The type is written even though it defaults to NOOP, so any other type passed to the
            // constructor survives parceling.
            writeString(type.name)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NoOpPayload> = object : Parcelable.Creator<NoOpPayload> {
            override fun createFromParcel(parcel: Parcel): NoOpPayload {
                return NoOpPayload(Type.valueOf(parcel.readString()))
            }

            override fun newArray(size: Int): Array<NoOpPayload?> {
                return arrayOfNulls(size)
            }
        }
    }
}
