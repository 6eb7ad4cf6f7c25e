/*
 * Carries a deeplink and two colour strings for a BUNDLES_BUTTON decorator and moves them through
 * a Parcel as three consecutive strings.
 */
package com.raltarel.android.model.decorators

import android.os.Parcel
import android.os.Parcelable

data class BundlesButtonDecorator(val deeplink: String, val backgroundColor: String, val iconColor: String)
    : Decorator(Decorator.Type.BUNDLES_BUTTON) {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(deeplink)
        out.writeString(backgroundColor)
        out.writeString(iconColor)
    }

    class Creator : Parcelable.Creator<BundlesButtonDecorator> {
        /**
         * Kotlin evaluates these arguments left to right, so the three reads follow the write
         * order deeplink, backgroundColor, iconColor; reordering either side would put values into
         * the wrong fields.
         */
        override fun createFromParcel(parcel: Parcel) = BundlesButtonDecorator(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
        )

        override fun newArray(size: Int) = arrayOfNulls<BundlesButtonDecorator>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BundlesButtonDecorator> = Creator()
    }
}
