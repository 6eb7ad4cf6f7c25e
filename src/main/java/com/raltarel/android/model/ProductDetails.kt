/*
 * Holds the detail-page content of one product, mostly as overrides of ProductContent, plus
 * productId, unitQuantity and both prices. The id property exposes productId under the interface's
 * name. Equality, hashing and toString each cover all fourteen fields, so any field added later
 * has to go into all three.
 */
package com.raltarel.android.model

import com.raltarel.android.model.decorators.Decorator

class ProductDetails : ProductContent {
    val productId: String? = null
    override val name: String? = null
    override val canonicalName: String? = null
    override val description: String? = null
    override val imageIds: List<String>? = null
    /**
     * Unlike Product, this is public and never trimmed, so callers see any surrounding whitespace.
     */
    val unitQuantity: String? = null
    override val freshLabel: FreshLabel? = null
    override val tags: List<ProductTag>? = null
    override val nutritionalValues: List<NutritionalValue>? = null
    override val deposit: Int? = null
    val originalPrice: Int? = null
    val price: Int? = null
    override val items: List<DetailPageSection>? = null
    override val decorators: List<Decorator>? = null

    /**
     * Re-reads productId on each access, so id is null whenever productId is.
     */
    override val id get() = productId

    /**
     * List fields are equal only with the same elements in the same order, and a null list never
     * equals an empty one.
     */
    override fun equals(other: Any?) = this === other || other is ProductDetails &&
        productId == other.productId &&
        name == other.name &&
        canonicalName == other.canonicalName &&
        description == other.description &&
        imageIds == other.imageIds &&
        unitQuantity == other.unitQuantity &&
        freshLabel == other.freshLabel &&
        tags == other.tags &&
        nutritionalValues == other.nutritionalValues &&
        deposit == other.deposit &&
        originalPrice == other.originalPrice &&
        price == other.price &&
        items == other.items &&
        decorators == other.decorators

    /**
     * A null field adds 0 while an empty list adds 1, so null and empty lists also hash
     * differently, which matches equals.
     */
    override fun hashCode(): Int {
        var result = productId.hashCode()
        result = result * 31 + name.hashCode()
        result = result * 31 + canonicalName.hashCode()
        result = result * 31 + description.hashCode()
        result = result * 31 + imageIds.hashCode()
        result = result * 31 + unitQuantity.hashCode()
        result = result * 31 + freshLabel.hashCode()
        result = result * 31 + tags.hashCode()
        result = result * 31 + nutritionalValues.hashCode()
        result = result * 31 + deposit.hashCode()
        result = result * 31 + originalPrice.hashCode()
        result = result * 31 + price.hashCode()
        result = result * 31 + items.hashCode()
        result = result * 31 + decorators.hashCode()
        return result
    }

    override fun toString() =
        "ProductDetails(productId=$productId, name=$name, canonicalName=$canonicalName, description=$description," +
            " imageIds=$imageIds, unitQuantity=$unitQuantity, freshLabel=$freshLabel, tags=$tags," +
            " nutritionalValues=$nutritionalValues, deposit=$deposit, originalPrice=$originalPrice, price=$price," +
            " items=$items, decorators=$decorators)"
}
