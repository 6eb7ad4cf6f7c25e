/*
 * Wraps a PMLRoot as a PRICE_PRESENTATION decorator and adds no parcel data of its own: writing
 * delegates to PMLRoot.writeToParcel, and reading calls PMLRoot.CREATOR directly.
 */
package com.raltarel.android.model.decorators

import android.os.Parcel
import android.os.Parcelable

import com.raltarel.android.model.PMLRoot

data class PricePresentationDecorator(val pml: PMLRoot) : Decorator(Decorator.Type.PRICE_PRESENTATION) {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        pml.writeToParcel(out, flags)
    }

    class Creator : Parcelable.Creator<PricePresentationDecorator> {
        /**
         * No class name or length comes before the PMLRoot data, so reading depends on PMLRoot's
         * own read and write staying in step.
         */
        override fun createFromParcel(parcel: Parcel) = PricePresentationDecorator(
                pml = PMLRoot.CREATOR.createFromParcel(parcel)
        )

        override fun newArray(size: Int) = arrayOfNulls<PricePresentationDecorator>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PricePresentationDecorator> = Creator()
    }
}
