/*
 * Marks a decorator as IMMUTABLE. It has no fields, so its parcel form is one int marker, which
 * Creator reads and discards before building a fresh instance.
 */
package com.raltarel.android.model.decorators

import android.os.Parcel
import android.os.Parcelable

class ImmutableDecorator : Decorator(Decorator.Type.IMMUTABLE) {

    override fun describeContents() = 0

    // No fields to write; a single marker value is written instead.
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    class Creator : Parcelable.Creator<ImmutableDecorator> {
        override fun createFromParcel(parcel: Parcel): ImmutableDecorator {
            // The marker is read even though it is unused, so the parcel position stays aligned
            // with what writeToParcel wrote.
            parcel.readInt()
            return ImmutableDecorator()
        }

        override fun newArray(size: Int) = arrayOfNulls<ImmutableDecorator>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ImmutableDecorator> = Creator()
    }
}
