/*
 * Carries a confirmed order's id, delivery slot and optional analytics between Android components.
 * It does this by writing them into a Parcel and reading them back in exactly the same order.
 */
package com.raltarel.android.modules.payments.models

import android.os.Parcel
import android.os.Parcelable
import com.raltarel.android.model.AnalyticsPayload
import com.raltarel.android.model.slot.DeliverySlot

data class CheckoutConfirmation(
    val orderId: String,
    val deliverySlot: DeliverySlot,
    val analytics: AnalyticsPayload? = null
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeString(orderId)
            deliverySlot.writeToParcel(this, flags)
            // A 0 or 1 marker goes before the optional analytics so the reader knows whether a
            // payload follows. Writer and reader must keep this field order.
            if (analytics == null) {
                writeInt(0)
            } else {
                writeInt(1)
                analytics.writeToParcel(this, flags)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CheckoutConfirmation> {
            override fun createFromParcel(source: Parcel) = with(source) {
                // Fields are read in write order. A null order id here makes requireNotNull throw
                // IllegalArgumentException.
                CheckoutConfirmation(
                    orderId = requireNotNull(readString()),
                    deliverySlot = DeliverySlot.CREATOR.createFromParcel(this),
                    analytics = if (readInt() == 0) null else AnalyticsPayload.CREATOR.createFromParcel(this)
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<CheckoutConfirmation?>(size)
        }
    }
}
