/*
 * Carries an event name with its key-value payload across a Parcel; writeToParcel and Creator must
 * walk the fields in the same order.
 */
package com.raltarel.android.model

import android.os.Parcel
import android.os.Parcelable

data class FirebasePayload(val eventName: String, val payload: Map<String, Any?>) : Parcelable {
  override fun describeContents(): Int = 0

  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeString(eventName)
    // The entry count comes first so the reader knows how many key-value pairs follow; e.g.
    // {"a"=1} writes the event name, 1, "a", 1.
    out.writeInt(payload.size)
    for ((key, value) in payload) {
      out.writeString(key)
      out.writeValue(value)
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<FirebasePayload> = Creator()
  }

  class Creator : Parcelable.Creator<FirebasePayload> {
    override fun createFromParcel(parcel: Parcel): FirebasePayload {
      val eventName = parcel.readString()
      val size = parcel.readInt()
      // LinkedHashMap keeps the entries in the order they were written.
      val payload: MutableMap<String, Any?> = LinkedHashMap(size)
      for (i in 0 until size) {
        payload[parcel.readString()!!] = parcel.readValue(FirebasePayload::class.java.classLoader)
      }
      return FirebasePayload(eventName!!, payload)
    }

    override fun newArray(size: Int): Array<FirebasePayload?> = arrayOfNulls(size)
  }
}
