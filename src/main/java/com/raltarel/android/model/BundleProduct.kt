/*
 * Parcelable product within a bundle, identified by id and image id.
 */
package com.raltarel.android.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A product belonging to a product bundle
 *
 */
data class BundleProduct(val id: String, val imageId: String) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(imageId)
    }

    companion object CREATOR : Parcelable.Creator<BundleProduct> {
        /**
         * Both strings are non-null when written, hence the !! on read; reads must stay in id,
         * imageId order.
         */
        override fun createFromParcel(parcel: Parcel) =
            BundleProduct(parcel.readString()!!, parcel.readString()!!)

        override fun newArray(size: Int): Array<BundleProduct?> = arrayOfNulls(size)
    }
}
