/*
 * Cart-value dynamic icon config with optional lower and upper integer bounds. Each bound goes
 * into the Parcel as a presence flag, followed by the value when it is present.
 */
package com.raltarel.android.model.bootstrap

import android.os.Parcel
import android.os.Parcelable

class CartValueDynamicIconConfig(val lowerBound: Int?, val upperBound: Int?) : DynamicIconConfig(DynamicIconConfigType.CART_VALUE) {
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // A null bound is written as 0, and a set bound as 1 followed by the int. For example,
        // lowerBound 5 and upperBound null write 1, 5, 0.
        lowerBound.let {
            if (it == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeInt(it)
            }
        }
        upperBound.let {
            if (it == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeInt(it)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CartValueDynamicIconConfig> {
            override fun createFromParcel(parcel: Parcel): CartValueDynamicIconConfig {
                // Named arguments are evaluated in the order written here, so the lower flag and
                // value are read before the upper ones. This matches the write order.
                return CartValueDynamicIconConfig(
                        lowerBound = if (parcel.readInt() == 0) null else parcel.readInt(),
                        upperBound = if (parcel.readInt() == 0) null else parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<CartValueDynamicIconConfig?> {
                return arrayOfNulls(size)
            }
        }
    }
}
