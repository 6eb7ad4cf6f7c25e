/*
 * Parcelable value that pairs a type string with a set of validation fields. writeToParcel writes
 * type and then fields, and CREATOR must read them back in that same order.
 */
package com.raltarel.android.model

import android.os.Parcel
import android.os.Parcelable
import app.parcel.ParcelUtils
import app.parcel.ParcelableValue

/**
 * Advice of a given [type] on a set of [fields].
 */
data class Advice(private val type: String, val fields: HashSet<ValidationContext.Fields>) : ParcelableValue {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        ParcelUtils.writeValues(dest, type, fields)
    }

    companion object {
        @Suppress("UNCHECKED_CAST")
        @JvmField
        val CREATOR: Parcelable.Creator<Advice> = ParcelableValue.newCreator {
            // The casts rely on that write order, so the first value read is the String and the
            // second is the HashSet.
            Advice(
                    it.readValue((String::class as Any).javaClass.classLoader) as String,
                    it.readValue((HashSet::class as Any).javaClass.classLoader) as HashSet<ValidationContext.Fields>)
        }
    }
}
