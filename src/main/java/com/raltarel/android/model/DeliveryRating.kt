/*
 * Carries whether a delivery was rated across a Parcel. writeToParcel writes deliveryId,
 * deliveryTime and isRated in that order, and CREATOR reads them back in the same order, so the
 * two lists must stay aligned.
 */
package com.raltarel.android.model

import android.os.Parcel
import android.os.Parcelable

import app.parcel.ParcelableValue
import app.parcel.ParcelUtils
import app.serialization.ExposedField

data class DeliveryRating(
    val deliveryId: String,
    val deliveryTime: String?,
    @ExposedField var isRated: Boolean = false
) : ParcelableValue {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DeliveryRating> {
            override fun createFromParcel(source: Parcel): DeliveryRating {
                // Only deliveryTime may come back null; the other casts are to non-null types and
                // fail on null.
                return DeliveryRating(
                    source.readValue((String::class as Any).javaClass.classLoader) as String,
                    source.readValue((String::class as Any).javaClass.classLoader) as String?,
                    source.readValue((Boolean::class as Any).javaClass.classLoader) as Boolean
                )
            }

            override fun newArray(size: Int): Array<DeliveryRating?> {
                // A negative size is clamped to 0, so arrayOfNulls gets no negative length.
                return arrayOfNulls(maxOf(size, 0))
            }
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        ParcelUtils.writeValues(
            dest,
            deliveryId,
            deliveryTime,
            isRated
        )
    }
}
