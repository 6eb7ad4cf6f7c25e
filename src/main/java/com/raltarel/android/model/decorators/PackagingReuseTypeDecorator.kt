/*
 * Carries a packaging reuse type as a raw string for a PACKAGING_REUSE_TYPE decorator;
 * writeToParcel writes that one string and Creator reads it back, throwing through !! if it reads
 * null.
 */
package com.raltarel.android.model.decorators

import android.os.Parcel
import android.os.Parcelable

data class PackagingReuseTypeDecorator(val packagingReuseType: String) :
    Decorator(Decorator.Type.PACKAGING_REUSE_TYPE) {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(packagingReuseType)
    }

    class Creator : Parcelable.Creator<PackagingReuseTypeDecorator> {
        override fun createFromParcel(parcel: Parcel) = PackagingReuseTypeDecorator(parcel.readString()!!)
        override fun newArray(size: Int) = arrayOfNulls<PackagingReuseTypeDecorator>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PackagingReuseTypeDecorator> = Creator()
    }
}
