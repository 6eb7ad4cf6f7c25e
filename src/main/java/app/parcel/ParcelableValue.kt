package app.parcel

import android.os.Parcelable

/**
 * Implementers only need writeToParcel, since describeContents reports no special contents.
 */
interface ParcelableValue : Parcelable {
    override fun describeContents(): Int = 0
}
