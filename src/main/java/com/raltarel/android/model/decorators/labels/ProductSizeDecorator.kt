package com.raltarel.android.model.decorators.labels

import android.os.Parcel
import android.os.Parcelable
import com.raltarel.android.model.decorators.Decorator

/**
 * Holds the size label text of a product.
 */
data class ProductSizeDecorator(var text: String = "") : Decorator(Decorator.Type.PRODUCT_SIZE) {

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ProductSizeDecorator> = Creator()
    }

    class Creator : Parcelable.Creator<ProductSizeDecorator> {

        /**
         * A null read from the parcel becomes "", the same as the no-argument default.
         */
        override fun createFromParcel(parcel: Parcel): ProductSizeDecorator {
            return ProductSizeDecorator(parcel.readString() ?: "")
        }

        override fun newArray(size: Int): Array<ProductSizeDecorator?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Single field, matching the single readString in Creator.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.text)
    }
}
