/*
 * Holds a dialog id as an action component that can be written to a Parcel and rebuilt from one by
 * its CREATOR.
 */
package com.raltarel.android.model

import android.os.Parcel
import android.os.Parcelable
import app.parcel.ParcelUtils

data class NextDialogAction(val id: String) : ActionComponent() {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        ParcelUtils.writeValues(dest, id)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<NextDialogAction> = object : Parcelable.Creator<NextDialogAction> {

            override fun createFromParcel(source: Parcel): NextDialogAction {
                // Reads back the single value that writeToParcel wrote and casts it to a non-null
                // String, so the id must have been written as a string.
                return NextDialogAction(source.readValue((String::class as Any).javaClass.classLoader) as String)
            }

            override fun newArray(size: Int): Array<NextDialogAction?> = arrayOfNulls(size)
        }
    }

}
