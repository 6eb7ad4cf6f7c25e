/*
 * Carries the message display positions a tab renders, and parcels them as a count followed by
 * each constant's name in list order.
 */
package com.raltarel.android.model.bootstrap

import android.os.Parcel
import android.os.Parcelable
import com.raltarel.android.model.Message

data class MessageBehaviour(
    val displayPositionsToRender: List<Message.DisplayPosition>
) : Parcelable {
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(displayPositionsToRender.size)
        displayPositionsToRender.forEach { out.writeString(it.name) }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MessageBehaviour> {
            override fun createFromParcel(parcel: Parcel): MessageBehaviour {
                return MessageBehaviour(
                    List(parcel.readInt()) {
                        // valueOf throws if the parcel holds a name that is not a
                        // Message.DisplayPosition constant, and the !! throws on a null string.
                        Message.DisplayPosition.valueOf(parcel.readString()!!)
                    }
                )
            }

            override fun newArray(size: Int): Array<MessageBehaviour?> = arrayOfNulls(size)
        }
    }
}
