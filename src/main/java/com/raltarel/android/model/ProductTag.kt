/*
 * Describes a product tag with an optional name, color and description, written to a parcel as
 * three values in that order.
 */
package com.raltarel.android.model

import android.os.Parcel
import android.os.Parcelable
import app.parcel.ParcelUtils
import app.parcel.ParcelableValue

data class ProductTag(
    val name: String? = null,
    val color: String? = null,
    val description: String? = null
) : ParcelableValue {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        ParcelUtils.writeValues(dest, name, color, description)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ProductTag> = object : Parcelable.Creator<ProductTag> {

            // Each field is read back with readValue and cast to String?, so a null written for
            // any of them comes back as null; the reads must follow the name, color, description
            // order that writeToParcel uses.
            override fun createFromParcel(source: Parcel) = ProductTag(
                source.readValue((String::class as Any).javaClass.classLoader) as String?,
                source.readValue((String::class as Any).javaClass.classLoader) as String?,
                source.readValue((String::class as Any).javaClass.classLoader) as String?
            )

            override fun newArray(size: Int): Array<ProductTag?> = arrayOfNulls(size)
        }
    }

}
