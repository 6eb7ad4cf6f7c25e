/*
 * Wraps a list of dialog components as a parcelable value. writeToParcel writes the list through
 * ParcelUtils, and CREATOR reads it back as a single value, so both sides must keep that form.
 */
package com.raltarel.android.model

import android.os.Parcel
import android.os.Parcelable
import app.parcel.ParcelUtils
import app.parcel.ParcelableValue

data class ConsentDialogContent(
    val components: List<Component>
) : ParcelableValue {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ConsentDialogContent> = object : Parcelable.Creator<ConsentDialogContent> {
            override fun createFromParcel(source: Parcel) = ConsentDialogContent(
                components = source.readValue((List::class as Any).javaClass.classLoader) as List<Component>
            )

            override fun newArray(size: Int) = arrayOfNulls<ConsentDialogContent>(size.coerceAtLeast(0))
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = ParcelUtils.writeValues(dest, components)
}
