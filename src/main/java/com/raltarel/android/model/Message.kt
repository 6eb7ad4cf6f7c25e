/*
 * Displayable message with its position, correlation id, markdown content, expiry time, mutable
 * state and read flag, flattened to a Parcel field by field; Creator must read in exactly the
 * order writeToParcel writes.
 */
package com.raltarel.android.model

import android.os.Parcel
import android.os.Parcelable
import app.serialization.ExposedField

data class Message(
    val displayPosition: DisplayPosition,
    val sendCorrelationId: String,
    val content: PMLRoot,
    val expiryTime: Long,
    @field:ExposedField var state: State = State.DISPLAYABLE,
    @field:ExposedField var isRead: Boolean = false) : Parcelable {

  override fun describeContents(): Int = 0

  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeString(displayPosition.name)
    out.writeString(sendCorrelationId)
    content.writeToParcel(out, flags)
    out.writeLong(expiryTime)
    out.writeString(state.name)
    out.writeInt(if (isRead) 1 else 0)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<Message> = Creator()
  }

  class Creator : Parcelable.Creator<Message> {
    override fun createFromParcel(parcel: Parcel): Message {
      val message: Message
      val d = DisplayPosition.valueOf(parcel.readString()!!)
      val correlationId = parcel.readString()
      // Consumes the nested content in place, so PMLRoot's write and read must cover the same
      // bytes for the fields after it to line up.
      val root = PMLRoot.CREATOR.createFromParcel(parcel)
      val expiryTime = parcel.readLong()
      val state = State.valueOf(parcel.readString()!!)
      // Any nonzero int reads as true.
      val read = parcel.readInt() != 0

      message = Message(d, correlationId!!, root, expiryTime, state, read)

      return message
    }

    override fun newArray(size: Int): Array<Message?> = arrayOfNulls(size)
  }

  enum class State {
    DISPLAYABLE,
    MINIMIZED,
    ARCHIVED
  }

  enum class DisplayPosition {
    PROMPT, //The message is displayed in a prompt
    MESSAGE_BAR, //The message is displayed in a message bar
    ORDER_CONFIRMATION, //The message is displayed on the order confirmation screen
    STOREFRONT_DIALOG, //The message is shown in a storefront popup dialog
    UNSUPPORTED
  }
}
