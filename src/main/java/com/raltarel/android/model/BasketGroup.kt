/*
 * Describes one basket group and writes it into a Parcel and back. Strings come first, then each
 * nullable nested value behind a 0/1 presence flag. The reading constructor must consume fields in
 * exactly the order writeToParcel writes them.
 */
package com.raltarel.android.model

import android.os.Parcel
import android.os.Parcelable

data class BasketGroup(
    val id: String,
    val title: String?,
    val imageId: String?,
    val subtitle: String?,
    val preTitle: String?,
    val button: BasketGroupButton?,
    val analyticsContexts: List<Map<String, Any?>>?
) : Parcelable {
    /**
     * Reads id with !!, so a parcel holding a null id throws a NullPointerException.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else BasketGroupButton.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else {
            // Layout is count, then for each map its size and key/value pairs. Example: [{"a":1}]
            // is read as 1, 1, "a", 1.
            val count = parcel.readInt()
            val list = mutableListOf<Map<String, Any?>>()
            repeat(count) {
                val mapSize = parcel.readInt()
                val map = mutableMapOf<String, Any?>()
                repeat(mapSize) {
                    val key = parcel.readString()!!
                    // Values are read with Parcel.readValue, so only types Parcel.writeValue
                    // supports round-trip.
                    val value = parcel.readValue(BasketGroup::class.java.classLoader)
                    map[key] = value
                }
                list.add(map)
            }
            list
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(imageId)
        parcel.writeString(subtitle)
        parcel.writeString(preTitle)
        // 0 means null; 1 means the button's fields follow inline.
        parcel.writeInt(if (button == null) 0 else 1)
        button?.writeToParcel(parcel, flags)
        // A null list writes only the 0 flag, while an empty list writes 1 and then a count of 0,
        // so the two stay distinct after reading.
        parcel.writeInt(if (analyticsContexts == null) 0 else 1)
        analyticsContexts?.let { list ->
            parcel.writeInt(list.size)
            list.forEach { map ->
                parcel.writeInt(map.size)
                map.forEach { (key, value) ->
                    parcel.writeString(key)
                    parcel.writeValue(value)
                }
            }
        }
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BasketGroup> {
            override fun createFromParcel(parcel: Parcel) = BasketGroup(parcel)
            override fun newArray(size: Int) = arrayOfNulls<BasketGroup>(size)
        }
    }
}
