/*
 * A PROMO decorator that holds one promotional text. Its Parcelable code is written by hand, so
 * writeToParcel and CREATOR must write and read the same fields in the same order.
 */
package com.raltarel.android.model.decorators.labels

import android.os.Parcel
import android.os.Parcelable
import com.raltarel.android.model.decorators.Decorator

data class PromoDecorator(
    val text: String = ""
) : Decorator(Type.PROMO) {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(text)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PromoDecorator> {
            // The !! holds for parcels made by writeToParcel, which always writes the non-null
            // text.
            override fun createFromParcel(dest: Parcel) = PromoDecorator(dest.readString()!!)

            override fun newArray(size: Int) = arrayOfNulls<PromoDecorator>(size)
        }
    }
}
