/*
 * Holds one id for a BASKET_GROUP decorator and moves it through a Parcel: writeToParcel writes
 * only the id string, and Creator reads that single string back, so the Decorator type itself is
 * never written.
 */
package com.raltarel.android.model.decorators

import android.os.Parcel
import android.os.Parcelable

data class BasketGroupDecorator(val id: String) : Decorator(Decorator.Type.BASKET_GROUP) {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
    }

    class Creator : Parcelable.Creator<BasketGroupDecorator> {
        override fun createFromParcel(parcel: Parcel) = BasketGroupDecorator(parcel.readString()!!)
        override fun newArray(size: Int) = arrayOfNulls<BasketGroupDecorator>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BasketGroupDecorator> = Creator()
    }
}
