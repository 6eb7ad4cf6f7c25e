/*
 * Wraps one Int rating as a parcelable value. writeToParcel hands the number to ParcelUtils, and
 * CREATOR rebuilds a Rating by reading one value back and casting it to Int.
 */
package com.raltarel.android.model

import android.os.Parcel
import android.os.Parcelable
import app.parcel.ParcelUtils
import app.parcel.ParcelableValue

class Rating(private val rating: Int) : ParcelableValue {

    override fun writeToParcel(dest: Parcel, flags: Int) =
        ParcelUtils.write(dest, rating)

    override fun equals(other: Any?) = this === other || other is Rating &&
        rating == other.rating

    /**
     * The rating itself is the hash, so Rating(4) hashes to 4.
     */
    override fun hashCode() = rating

    override fun toString() = "Rating(rating=$rating)"

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Rating> = object : Parcelable.Creator<Rating> {
            // Expects exactly one Int-readable value at the parcel's current position, as written
            // by writeToParcel.
            override fun createFromParcel(source: Parcel): Rating =
                Rating(source.readValue((Int::class as Any).javaClass.classLoader) as Int)

            // Returns an array of the given size that holds only nulls.
            override fun newArray(size: Int): Array<Rating?> = arrayOfNulls(size)
        }
    }
}
