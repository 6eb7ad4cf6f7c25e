/*
 * Wraps a brand tier and an optional origin string in a decorator built with
 * Decorator.Type.BRAND_TIER. writeToParcel writes the tier's enum name and then origin, and
 * Creator.createFromParcel reads them back in that same order, so the two methods must change
 * together.
 */
package com.raltarel.android.model.decorators.labels

import android.os.Parcel
import android.os.Parcelable
import com.raltarel.android.model.decorators.Decorator

/**
 * Represents one of the brand tiers for a given product;
 * Budget, Deli, Sustainable, bbq
 */
data class ProductBrandTierDecorator(
    val tier: TierType,
    val origin: String?
) : Decorator(Decorator.Type.BRAND_TIER) {

    enum class TierType {
        BUDGET, DELI, SUSTAINABLE, BBQ, UNSUPPORTED
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ProductBrandTierDecorator> = Creator()
    }

    class Creator : Parcelable.Creator<ProductBrandTierDecorator> {

        override fun createFromParcel(parcel: Parcel): ProductBrandTierDecorator {
            // The first string read must be the name of a TierType constant, because valueOf
            // throws IllegalArgumentException otherwise; for example, "DELI" restores
            // TierType.DELI.
            return ProductBrandTierDecorator(
                TierType.valueOf(parcel.readString()),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ProductBrandTierDecorator?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(tier.name)
        out.writeString(origin)
    }
}
