/*
 * Carries an optional timeout in milliseconds across Parcel boundaries: writeToParcel emits an int
 * flag, 0 for null or 1 followed by a long otherwise, and Creator reads them back in that same
 * order.
 */
package com.raltarel.android.model.bootstrap

import android.os.Parcel
import android.os.Parcelable

data class CartPreCheckoutUpsell(
    val timeoutMs: Long? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        val timeoutMs = this.timeoutMs
        // Presence flag followed by the value
        if (timeoutMs == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(timeoutMs)
        }
    }

    class Creator : Parcelable.Creator<CartPreCheckoutUpsell> {
        override fun createFromParcel(parcel: Parcel): CartPreCheckoutUpsell {
            // Flag 1 then 5000 gives timeoutMs 5000; flag 0 gives null and leaves the long unread.
            return CartPreCheckoutUpsell(if (parcel.readInt() == 0) null else parcel.readLong())
        }

        override fun newArray(size: Int): Array<CartPreCheckoutUpsell?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<CartPreCheckoutUpsell> = Creator()
    }
}
