/*
 * Describes a decorator on a tab and the message display positions it should notify, and parcels
 * both. Enums are written by name and read back with valueOf, so a name that no longer exists
 * throws when read.
 */
package com.raltarel.android.model.bootstrap

import android.os.Parcel
import android.os.Parcelable
import com.raltarel.android.model.Message

data class TabDecorator(
    val type: TabDecoratorType,
    val displayPositionsToNotify: List<Message.DisplayPosition>? = emptyList()
) : Parcelable {

    private constructor(source: Parcel) : this(
        TabDecoratorType.valueOf(source.readString()!!),
        if (source.readInt() == 0) {
            null
        } else {
            ArrayList<Message.DisplayPosition>().apply {
                val listSize = source.readInt()
                repeat(listSize) {
                    add(Message.DisplayPosition.valueOf(source.readString()!!))
                }
            }
        }
    )

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(type.name)
        // Null and empty stay distinct: null writes only 0, while an empty list writes 1 and then
        // size 0.
        if (displayPositionsToNotify == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(displayPositionsToNotify.size)
            displayPositionsToNotify.forEach { writeString(it.name) }
        }
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TabDecorator> {
            override fun createFromParcel(source: Parcel): TabDecorator = TabDecorator(source)
            override fun newArray(size: Int): Array<TabDecorator?> = arrayOfNulls(size)
        }
    }
}
