/*
 * Parcels a request to open the delivery map. The flag is written as the int 1 or 0, followed by
 * the nullable delivery id, and the Creator reads them back in that order.
 */
package com.raltarel.android.model.wrapper

import android.os.Parcel
import android.os.Parcelable

/**
 * @param openDeliveryMap whether to open the delivery map
 * @param deliveryId id of the delivery
 */
data class DeliveryMapWrapper(
        val openDeliveryMap: Boolean,
        val deliveryId: String?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (openDeliveryMap) 1 else 0)
        dest.writeString(deliveryId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DeliveryMapWrapper> = Creator()

    }

    class Creator : Parcelable.Creator<DeliveryMapWrapper> {
        override fun createFromParcel(source: Parcel): DeliveryMapWrapper {
            // Any nonzero int reads back as true. The named arguments are evaluated as written, so
            // the flag is read before the id.
            return DeliveryMapWrapper(
                    openDeliveryMap = source.readInt() != 0,
                    deliveryId = source.readString()
            )
        }

        override fun newArray(size: Int): Array<DeliveryMapWrapper?> {
            return arrayOfNulls(size)
        }
    }
}
