/*
 * Wraps an optional CartPreCheckoutUpsell for parceling: an int presence flag, then, when
 * non-null, the nested object's own fields written inline by its writeToParcel.
 */
package com.raltarel.android.model.bootstrap

import android.os.Parcel
import android.os.Parcelable

data class InAppFeatureConfig(
    val cartPreCheckoutUpsellCheck: CartPreCheckoutUpsell?
): Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        val cartPreCheckoutUpsellCheck = this.cartPreCheckoutUpsellCheck
        // Presence flag followed by the nested parcelable
        if (cartPreCheckoutUpsellCheck == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            cartPreCheckoutUpsellCheck.writeToParcel(out, flags)
        }
    }

    class Creator : Parcelable.Creator<InAppFeatureConfig> {
        /**
         * On flag 1 the nested CREATOR reads on from the current parcel position, so both classes'
         * write and read orders must stay aligned.
         */
        override fun createFromParcel(parcel: Parcel) = InAppFeatureConfig(if (parcel.readInt() == 0) null else CartPreCheckoutUpsell.CREATOR.createFromParcel(parcel))

        override fun newArray(size: Int): Array<InAppFeatureConfig?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InAppFeatureConfig> = Creator()
    }
}
