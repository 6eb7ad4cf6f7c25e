/*
 * Pairs a template variant id with a list of entity ids, and writes them to a parcel as a string
 * followed by a string list.
 */
package com.raltarel.android.model

import android.os.Parcel
import android.os.Parcelable

data class PMLTrackingData(val templateVariantId: String?, val entityIds: List<String>?) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(templateVariantId)
        out.writeStringList(entityIds)
    }

    companion object CREATOR : Parcelable.Creator<PMLTrackingData> {
        override fun createFromParcel(parcel: Parcel): PMLTrackingData {
            // createStringArrayList returns null when a null list was written, so a missing
            // entityIds stays null after the round trip.
            return PMLTrackingData(parcel.readString(), parcel.createStringArrayList())
        }

        override fun newArray(size: Int): Array<PMLTrackingData?> = arrayOfNulls(size)
    }
}
