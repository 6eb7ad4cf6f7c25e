/*
 * Holds a mutable label text, which defaults to empty, for a LABEL decorator and parcels it as a
 * single string.
 */
package com.raltarel.android.model.decorators

import android.os.Parcel
import android.os.Parcelable

data class LabelDecorator(
        var text: String = ""
) : Decorator(Decorator.Type.LABEL) {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(text)
    }

    class Creator : Parcelable.Creator<LabelDecorator> {
        /**
         * The !! throws if the string read is null, so text is never null after reading.
         */
        override fun createFromParcel(parcel: Parcel) = LabelDecorator(
                text = parcel.readString()!!
        )

        override fun newArray(size: Int) = arrayOfNulls<LabelDecorator>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LabelDecorator> = Creator()
    }
}
