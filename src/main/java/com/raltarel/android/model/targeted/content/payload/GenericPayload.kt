/*
 * Carries a string-to-string map as a parcelable payload by writing the entry count, then each key
 * and value, then the type name, and the creator reads them back in that same order.
 */
package com.raltarel.android.model.targeted.content.payload

import android.os.Parcel
import android.os.Parcelable

data class GenericPayload(
    val data: Map<String, String>,
    override val type: Type = Type.GENERIC) : BasePayload() {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, p1: Int) {
        out.apply {
            // The count goes first so the creator knows how many key and value pairs to read
            // before the type name.
            writeInt(data.size)
            for ((key, value) in data) {
                writeString(key)
                writeString(value)
            }
            writeString(type.name)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GenericPayload> = object : Parcelable.Creator<GenericPayload> {
            override fun createFromParcel(parcel: Parcel): GenericPayload {
                val count = parcel.readInt()
                // The count sizes the map up front, and LinkedHashMap keeps parcel order, so
                // entries written as a then b come back as a then b.
                val map = LinkedHashMap<String, String>(count)

                for (i in 0 until count) {
                    map.put(parcel.readString(), parcel.readString())
                }

                return GenericPayload(map, Type.valueOf(parcel.readString()))
            }

            override fun newArray(size: Int): Array<GenericPayload?> {
                return arrayOfNulls(size)
            }
        }
    }
}
