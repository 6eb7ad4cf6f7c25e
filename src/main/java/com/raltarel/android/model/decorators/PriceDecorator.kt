/*
 * Holds a mutable integer display price for a PRICE decorator and parcels it as one int, which
 * Creator reads straight back; for example, 250 is written and read back as PriceDecorator(250).
 */
package com.raltarel.android.model.decorators

import android.os.Parcel
import android.os.Parcelable

data class PriceDecorator(var displayPrice: Int) : Decorator(Decorator.Type.PRICE) {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(displayPrice)
    }

    class Creator : Parcelable.Creator<PriceDecorator> {
        override fun createFromParcel(parcel: Parcel) = PriceDecorator(parcel.readInt())
        override fun newArray(size: Int) = arrayOfNulls<PriceDecorator>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PriceDecorator> = Creator()
    }
}
