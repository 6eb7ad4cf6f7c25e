/*
 * A decorator created with the BASE_PRICE type that holds one text. The text is written as a
 * single string to a Parcel and read back by the CREATOR.
 */
package com.raltarel.android.model.decorators

import android.os.Parcel
import android.os.Parcelable

data class BasePriceDecorator(val basePriceText: String) : Decorator(Decorator.Type.BASE_PRICE), Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(basePriceText)
    }

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<BasePriceDecorator> {
            // The !! throws if the Parcel yields a null string, because basePriceText is non-null.
            override fun createFromParcel(parcel: Parcel): BasePriceDecorator = BasePriceDecorator(parcel.readString()!!)

            override fun newArray(size: Int): Array<BasePriceDecorator?> = arrayOfNulls(size)
        }
    }
}
