/*
 * Defines the shared decorator base, tagged by a Type enum, and its fallback parcel format. The
 * base writes only its type through ParcelUtils, and its CREATOR rebuilds a plain Decorator from
 * that value. Subclasses override writeToParcel and declare their own CREATOR, so each subclass
 * has its own format.
 */
package com.raltarel.android.model.decorators

import android.os.Parcel
import android.os.Parcelable

import app.parcel.ParcelUtils
import app.parcel.ParcelableValue

/**
 * type defaults to UNSUPPORTED when no subclass passes one.
 */
open class Decorator(val type: Type = Type.UNSUPPORTED) : ParcelableValue {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        ParcelUtils.writeValues(parcel, type)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Decorator> = object : Parcelable.Creator<Decorator> {
            override fun createFromParcel(source: Parcel): Decorator? {
                // Reads one value and casts it to Type; any other value in the parcel, including
                // null, fails the cast.
                return Decorator(source.readValue((Type::class as Any).javaClass.classLoader) as Type)
            }

            override fun newArray(size: Int): Array<Decorator?> {
                return arrayOfNulls(size)
            }
        }
    }

    enum class Type {
        ARTICLE_DELIVERY_ISSUES,
        BANNERS,
        BASE_PRICE,
        BASKET_GROUP,
        BRAND_TIER,
        BUNDLES_BUTTON,
        CATEGORY_LINK,
        IMMUTABLE,
        LABEL,
        ORDERED_QUANTITY,
        PACKAGING_REUSE_TYPE,
        PRICE,
        PRICE_PRESENTATION,
        PRICE_STYLE,
        PRODUCT_CHARACTERISTICS,
        PRODUCT_SIZE,
        PRODUCT_STATUSES,
        PROMO,
        PROMO_PREVIEW,
        QUANTITY,
        SPLIT_COUNT_LABEL,
        TITLE_STYLE,
        UNAVAILABLE,
        UNIT_QUANTITY,
        UNSUPPORTED,
        VALIDITY_LABEL,
        CATEGORY_ENRICHMENTS,
        CUSTOM_LABEL,
        MORE_BUTTON,
        MULTI_BUY_ANNOUNCEMENT,
        SEARCH_FILTERS
    }
}
