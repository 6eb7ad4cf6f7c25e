/*
 * Parcelable wrapper around an optional FirebasePayload.
 */
package com.raltarel.android.model

import android.os.Parcel
import android.os.Parcelable

data class AnalyticsPayload(
    val firebaseAnalytics: FirebasePayload?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes a 0/1 presence flag before the nested payload, so null costs one int.
     * createFromParcel reads the flag first and only delegates to FirebasePayload.CREATOR on 1.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        if (this.firebaseAnalytics == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            this.firebaseAnalytics.writeToParcel(out, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<AnalyticsPayload> {

        override fun createFromParcel(parcel: Parcel) =
            AnalyticsPayload(if (parcel.readInt() == 0) null else FirebasePayload.CREATOR.createFromParcel(parcel))

        override fun newArray(size: Int): Array<AnalyticsPayload?> = arrayOfNulls(size)
    }
}
