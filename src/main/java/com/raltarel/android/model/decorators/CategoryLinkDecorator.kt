/*
 * Wraps a single link string as a CATEGORY_LINK decorator and parcels it as one string, which
 * Creator reads back.
 */
package com.raltarel.android.model.decorators

import android.os.Parcel
import android.os.Parcelable

data class CategoryLinkDecorator(val link: String) : Decorator(Decorator.Type.CATEGORY_LINK) {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(link)
    }

    class Creator : Parcelable.Creator<CategoryLinkDecorator> {
        /**
         * The !! turns a null string read from the parcel into an exception instead of a null
         * link.
         */
        override fun createFromParcel(parcel: Parcel) = CategoryLinkDecorator(parcel.readString()!!)

        override fun newArray(size: Int) = arrayOfNulls<CategoryLinkDecorator>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CategoryLinkDecorator> = Creator()
    }
}
