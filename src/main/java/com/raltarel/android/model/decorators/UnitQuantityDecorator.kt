/*
 * Wraps a single unit-quantity text as a UNIT_QUANTITY decorator and carries it through a Parcel
 * as one string.
 */
package com.raltarel.android.model.decorators

import android.os.Parcel
import android.os.Parcelable

data class UnitQuantityDecorator(val unitQuantityText: String) : Decorator(Decorator.Type.UNIT_QUANTITY) {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(unitQuantityText)
    }

    companion object CREATOR : Parcelable.Creator<UnitQuantityDecorator> {
        override fun createFromParcel(parcel: Parcel): UnitQuantityDecorator {
            // The !! throws if the parcel holds null at this position, so the text is non-null
            // once read.
            return UnitQuantityDecorator(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<UnitQuantityDecorator?> {
            return arrayOfNulls(size)
        }
    }
}
