package com.raltarel.android.model

import android.os.Parcel
import android.os.Parcelable
import com.raltarel.android.parcel.ParcelableModel
import com.raltarel.android.parcel.writeValues

/**
 * Advice of a given [type] on a set of [fields].
 */
data class Advice(private val type: String, val fields: HashSet<ValidationContext.Fields>) : ParcelableModel {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The write order, type then fields, must match the read order in CREATOR.
        dest.writeValues(type, fields)
    }

    companion object {
        @Suppress("UNCHECKED_CAST")
        @JvmField
        val CREATOR: Parcelable.Creator<Advice> = ParcelableModel.newCreator {
            // readValue returns Any?, so the casts are unchecked and the set's element type is not
            // verified.
            Advice(
                    it.readValue(String::class.javaClass.classLoader) as String,
                    it.readValue(HashSet::class.javaClass.classLoader) as HashSet<ValidationContext.Fields>)
        }
    }
}
