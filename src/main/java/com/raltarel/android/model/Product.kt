/*
 * Holds one product's listing data as nullable read-only properties, with value equality, hashing
 * and a string form that all cover the same twelve fields. Nothing in this class assigns the
 * properties beyond their defaults. The private unitQuantity is read from outside only through
 * getUnitQuantity, which trims it.
 */
package com.raltarel.android.model

class Product {
    val productId: String? = null
    val name: String? = null
    val imageId: String? = null
    val price: Int? = null
    val originalPrice: Int? = null
    private val unitQuantity: String? = null
    val unitQuantitySub: String? = null
    val maxCount: Int? = null
    val promoLabel: PromoLabel? = null
    val disallowSingleRemove = false
    val unavailable = false
    private val freshLabel: FreshLabel? = null

    /**
     * Strips every character with code up to a space (spaces and control characters) from both
     * ends, and turns null into an empty string; for example, " 500 g\n" becomes "500 g".
     */
    fun getUnitQuantity(): String = unitQuantity?.trim { it <= ' ' } ?: ""

    /**
     * Compares the raw unitQuantity, not the trimmed one, so " 500 g" and "500 g" make products
     * unequal even though getUnitQuantity returns the same text for both.
     */
    override fun equals(other: Any?) = this === other || other is Product &&
        productId == other.productId &&
        name == other.name &&
        imageId == other.imageId &&
        price == other.price &&
        originalPrice == other.originalPrice &&
        unitQuantity == other.unitQuantity &&
        unitQuantitySub == other.unitQuantitySub &&
        maxCount == other.maxCount &&
        promoLabel == other.promoLabel &&
        disallowSingleRemove == other.disallowSingleRemove &&
        unavailable == other.unavailable &&
        freshLabel == other.freshLabel

    /**
     * A null field adds 0 through Kotlin's nullable hashCode. The fields are mixed with factor 31
     * in the same order as equals, so equal products always hash alike.
     */
    override fun hashCode(): Int {
        var result = productId.hashCode()
        result = result * 31 + name.hashCode()
        result = result * 31 + imageId.hashCode()
        result = result * 31 + price.hashCode()
        result = result * 31 + originalPrice.hashCode()
        result = result * 31 + unitQuantity.hashCode()
        result = result * 31 + unitQuantitySub.hashCode()
        result = result * 31 + maxCount.hashCode()
        result = result * 31 + promoLabel.hashCode()
        result = result * 31 + (if (disallowSingleRemove) 1 else 0)
        result = result * 31 + (if (unavailable) 1 else 0)
        result = result * 31 + freshLabel.hashCode()
        return result
    }

    override fun toString() =
        "Product(productId=$productId, name=$name, imageId=$imageId, price=$price, originalPrice=$originalPrice," +
            " unitQuantity=$unitQuantity, unitQuantitySub=$unitQuantitySub, maxCount=$maxCount," +
            " promoLabel=$promoLabel, disallowSingleRemove=$disallowSingleRemove, unavailable=$unavailable," +
            " freshLabel=$freshLabel)"
}
