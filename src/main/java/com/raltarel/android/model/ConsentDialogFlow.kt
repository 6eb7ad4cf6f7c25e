/*
 * Describes a parcelable consent dialog sequence: the key of the first dialog, dialogs by key, and
 * images by key.
 */
package com.raltarel.android.model

import android.os.Parcel
import android.os.Parcelable
import app.parcel.ParcelUtils
import app.parcel.ParcelableValue

data class ConsentDialogFlow(
    val initialDialog: String,
    val dialogs: Map<String, ConsentDialogContent>,
    val images: Map<String, String>
) : ParcelableValue {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ConsentDialogFlow> = object : Parcelable.Creator<ConsentDialogFlow> {
            // Reads the three values in the order writeToParcel writes them, so changing the order
            // on only one side breaks unparceling.
            override fun createFromParcel(source: Parcel) = ConsentDialogFlow(
                initialDialog = source.readValue((String::class as Any).javaClass.classLoader) as String,
                dialogs = source.readValue((Map::class as Any).javaClass.classLoader) as Map<String, ConsentDialogContent>,
                images = source.readValue((Map::class as Any).javaClass.classLoader) as Map<String, String>
            )

            // A negative size is clamped to zero, which gives an empty array.
            override fun newArray(size: Int) = arrayOfNulls<ConsentDialogFlow>(size.coerceAtLeast(0))
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = ParcelUtils.writeValues(dest, initialDialog, dialogs, images)
}
