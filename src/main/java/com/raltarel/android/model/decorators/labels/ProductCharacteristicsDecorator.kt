/*
 * Parcels a list of ProductCharacteristics as a decorator built with
 * Decorator.Type.PRODUCT_CHARACTERISTICS. writeToParcel writes the list size and then each
 * element, and createFromParcel reads the count first and then that many elements, so the count
 * must come before the items.
 */
package com.raltarel.android.model.decorators.labels

import android.os.Parcel
import android.os.Parcelable
import com.raltarel.android.model.decorators.Decorator

/**
 * List of product characteristics
 */
data class ProductCharacteristicsDecorator(
    val characteristics: List<ProductCharacteristics>
) : Decorator(Decorator.Type.PRODUCT_CHARACTERISTICS) {

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ProductCharacteristicsDecorator> = Creator()
    }

    class Creator : Parcelable.Creator<ProductCharacteristicsDecorator> {

        override fun createFromParcel(parcel: Parcel): ProductCharacteristicsDecorator {
            // An empty list is written as count 0, and the loop below then reads no elements.
            val productCharacteristicCount = parcel.readInt()
            val list = ArrayList<ProductCharacteristics>(productCharacteristicCount)

            for (i in 0 until productCharacteristicCount) {
                // readParcelable reads the class name stored by writeParcelable and uses this
                // class loader to find that subclass's CREATOR, so a mixed list such as Organic
                // and AnimalWelfare restores each element as its own type.
                val productCharacteristics = parcel.readParcelable<ProductCharacteristics>(ProductCharacteristicsDecorator::class.java.classLoader)
                list.add(productCharacteristics)
            }

            return ProductCharacteristicsDecorator(list)
        }

        override fun newArray(size: Int): Array<ProductCharacteristicsDecorator?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        val productCharacteristics = characteristics
        out.writeInt(productCharacteristics.size)

        for (productCharacteristic in productCharacteristics) {
            out.writeParcelable(productCharacteristic, flags)
        }
    }
}
