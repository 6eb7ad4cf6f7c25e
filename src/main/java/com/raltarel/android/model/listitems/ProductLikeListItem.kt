/*
 * Holds the name, image and price fields shared by product-like list entries and exposes them
 * through the NamedImageListItem contract, with a null name shown as an empty string. Equality and
 * hashing use the same four fields, so the two stay consistent.
 */
package com.raltarel.android.model.listitems

import app.listitems2.NamedImageListItem

open class ProductLikeListItem : ListItem, NamedImageListItem {
    var name: String? = null
    var imageId: String? = null
    var displayPrice: Int = 0
    var price: Int = 0

    override val itemName: String
        get() = name.orEmpty()

    override fun getFirstImageId() = imageId

    constructor(type: Type) : super(type)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // An exact class match is required, so a subclass instance never equals a plain
        // ProductLikeListItem, even with equal fields.
        if (javaClass != other?.javaClass) return false

        other as ProductLikeListItem

        if (displayPrice != other.displayPrice) return false
        if (price != other.price) return false
        if (name != other.name) return false
        if (imageId != other.imageId) return false

        return true
    }


    override fun hashCode(): Int {
        var result = (name?.hashCode() ?: 0)
        result = 31 * result + displayPrice
        result = 31 * result + price
        result = 31 * result + (imageId?.hashCode() ?: 0)
        return result
    }
}
