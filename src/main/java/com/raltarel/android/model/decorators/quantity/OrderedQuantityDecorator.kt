/*
 * An ORDERED_QUANTITY decorator that carries a quantity and an optional image id. Its Parcelable
 * code is written by hand, and the field order must be the same in both directions.
 */
package com.raltarel.android.model.decorators.quantity

import android.os.Parcel
import android.os.Parcelable
import com.raltarel.android.model.decorators.Decorator

data class OrderedQuantityDecorator(
    val quantity: Int,
    val imageId: String?
) : Decorator(Type.ORDERED_QUANTITY) {

    override fun describeContents(): Int = 0

    /**
     * Writes quantity first and then imageId. createFromParcel reads them in that same sequence,
     * so reordering either side would make it misread the parcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(quantity)
            writeString(imageId)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<OrderedQuantityDecorator> {
            override fun createFromParcel(dest: Parcel) = with(dest) {
                // readString can yield null here, which fits the nullable imageId.
                OrderedQuantityDecorator(readInt(), readString())
            }

            override fun newArray(size: Int) = arrayOfNulls<OrderedQuantityDecorator>(size)
        }
    }
}
