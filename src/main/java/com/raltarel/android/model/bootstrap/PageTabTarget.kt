/*
 * Describes a tab target that points at a page reference with optional string request parameters.
 * The constructor fixes the target type to PICNIC_PAGE_REFERENCE, so only the reference and the
 * parameters travel in the parcel.
 */
package com.raltarel.android.model.bootstrap

import android.os.Parcel
import android.os.Parcelable
import java.util.LinkedHashMap

class PageTabTarget(
    val reference: String,
    val requestParams: Map<String, String>?
) : TabTarget(TabTargetType.PICNIC_PAGE_REFERENCE) {
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(reference)
        // A 0 marks null parameters. Otherwise 1 is written, then the entry count and alternating
        // keys and values; for example {q=milk} writes 1, 1, "q", "milk".
        if (requestParams == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(requestParams.size)
            requestParams.forEach {
                out.writeString(it.key)
                out.writeString(it.value)
            }
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PageTabTarget> = object : Parcelable.Creator<PageTabTarget> {
            @Suppress("UNCHECKED_CAST")
            override fun createFromParcel(parcel: Parcel): PageTabTarget {
                return PageTabTarget(
                    reference = parcel.readString()!!,
                    requestParams = if (parcel.readInt() == 0) null else {
                        val size = parcel.readInt()
                        // LinkedHashMap keeps entries in the order they were read, which matches
                        // the writer's iteration order.
                        val map = LinkedHashMap<String?, String?>(size)
                        repeat(size) { map[parcel.readString()] = parcel.readString() }
                        map as Map<String, String>
                    }
                )
            }

            override fun newArray(size: Int): Array<PageTabTarget?> = arrayOfNulls(size)
        }
    }
}
