/*
 * A QUANTITY decorator that holds a count and a removeOnly flag, with hand-written Parcelable
 * code. The defaults give quantity 0 and removeOnly false.
 */
package com.raltarel.android.model.decorators.quantity

import android.os.Parcel
import android.os.Parcelable
import com.raltarel.android.model.decorators.Decorator

data class QuantityDecorator(val quantity: Int = 0, val removeOnly: Boolean = false) :
    Decorator(Type.QUANTITY) {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(quantity)
            // Stores the flag as an Int: true becomes 1 and false becomes 0. On reading, any
            // nonzero value becomes true.
            writeInt(if (removeOnly) 1 else 0)
        }
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<QuantityDecorator> {
            override fun createFromParcel(dest: Parcel) = with(dest) {
                // Arguments are evaluated left to right, so the first readInt supplies quantity
                // and the second the flag, matching the write order.
                QuantityDecorator(readInt(), readInt() != 0)
            }

            override fun newArray(size: Int) = arrayOfNulls<QuantityDecorator>(size)
        }
    }
}
