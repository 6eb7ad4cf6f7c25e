/*
 * Holds a user-defined bundle's id, name, image id and photo URL as a parcelable value; every
 * field is nullable, and createFromParcel reads each back with a nullable String cast.
 */
package com.raltarel.android.model

import android.os.Parcel
import android.os.Parcelable
import app.parcel.ParcelableValue
import app.parcel.ParcelUtils

data class UserDefinedBundleDetails(
    val id: String? = null,
    var name: String? = null,
    var imageId: String? = null,
    var photoUrl: String? = null
) : ParcelableValue {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // This argument order is the parcel layout, so any change here needs the same change in
        // createFromParcel.
        ParcelUtils.writeValues(dest, id, name, imageId, photoUrl)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserDefinedBundleDetails> =
            object : Parcelable.Creator<UserDefinedBundleDetails> {
                // Values are read in the order writeToParcel writes them.
                override fun createFromParcel(source: Parcel): UserDefinedBundleDetails = UserDefinedBundleDetails(
                    source.readValue((String::class as Any).javaClass.classLoader) as String?,
                    source.readValue((String::class as Any).javaClass.classLoader) as String?,
                    source.readValue((String::class as Any).javaClass.classLoader) as String?,
                    source.readValue((String::class as Any).javaClass.classLoader) as String?
                )

                // Clamping keeps a negative size from throwing in arrayOfNulls.
                override fun newArray(size: Int): Array<UserDefinedBundleDetails?> =
                    arrayOfNulls(size.coerceAtLeast(0))
            }
    }
}
