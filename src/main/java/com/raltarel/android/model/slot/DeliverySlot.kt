/*
 * Models one delivery time window with its availability, an optional minimum order value and
 * display content, and lets it cross Android parcels. writeToParcel passes all eleven constructor
 * values to ParcelUtils.writeValues in declaration order, and CREATOR reads them back positionally
 * in that same order, so both lists must change together.
 */
package com.raltarel.android.model.slot

import android.os.Parcel
import android.os.Parcelable
import com.raltarel.android.model.PMLRoot
import app.parcel.ParcelUtils
import app.parcel.ParcelableValue

data class DeliverySlot(
    val slotId: String,
    val windowStart: String,
    val windowEnd: String,
    val cutOffTime: String,
    val isAvailable: Boolean = false,
    val minimumOrderValue: Int? = null,
    val unavailabilityReason: UnavailabilityReason? = null,
    val message: PMLRoot? = null,
    val icon: PMLRoot? = null,
    val windowPresentationColor: String? = null,
    private val reserved: Boolean = false
) : ParcelableValue {

    /**
     * A reservation only counts while the slot is available, so reserved = true with isAvailable =
     * false yields false.
     */
    val isReserved: Boolean
        get() = reserved && isAvailable

    enum class UnavailabilityReason {
        CLOSED, OUT_OF_CAPACITY
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        ParcelUtils.writeValues(
            dest,
            slotId,
            windowStart,
            windowEnd,
            cutOffTime,
            isAvailable,
            minimumOrderValue,
            unavailabilityReason,
            message,
            icon,
            windowPresentationColor,
            reserved
        )
    }

    companion object {
        @Suppress("unused" /* Used through reflection */)
        @JvmField
        val CREATOR: Parcelable.Creator<DeliverySlot> = object : Parcelable.Creator<DeliverySlot> {
            override fun createFromParcel(source: Parcel): DeliverySlot {
                // Each readValue must match the type and position written in writeToParcel. The
                // four window strings and both Booleans are cast as non-null, so a null read there
                // throws instead of building a slot.
                return DeliverySlot(
                    source.readValue((String::class as Any).javaClass.classLoader) as String,
                    source.readValue((String::class as Any).javaClass.classLoader) as String,
                    source.readValue((String::class as Any).javaClass.classLoader) as String,
                    source.readValue((String::class as Any).javaClass.classLoader) as String,
                    source.readValue((Boolean::class as Any).javaClass.classLoader) as Boolean,
                    source.readValue((Int::class as Any).javaClass.classLoader) as Int?,
                    source.readValue((DeliverySlot.UnavailabilityReason::class as Any).javaClass.classLoader) as UnavailabilityReason?,
                    source.readValue((PMLRoot::class as Any).javaClass.classLoader) as PMLRoot?,
                    source.readValue((PMLRoot::class as Any).javaClass.classLoader) as PMLRoot?,
                    source.readValue((String::class as Any).javaClass.classLoader) as String?,
                    source.readValue((Boolean::class as Any).javaClass.classLoader) as Boolean
                )
            }

            // Returns a null-filled array of the requested size.
            override fun newArray(size: Int): Array<DeliverySlot?> = arrayOfNulls(size)
        }
    }
}
