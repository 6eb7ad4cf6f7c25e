/*
 * Extends the product-like item with the per-article details: maxCount, unit quantity strings,
 * deposit, tags and header text. The copy constructor builds a new instance from another article's
 * values, and equality, hashing and toString are all defined over these article details rather
 * than over the inherited name and image.
 */
package com.raltarel.android.model.listitems

import com.raltarel.android.model.ProductTag

/**
 * The type defaults to SINGLE_ARTICLE, while subclasses such as ReplacementArticleItem pass their
 * own type.
 */
open class SingleArticleItem(type: Type = Type.SINGLE_ARTICLE) : ProductLikeListItem(type) {

    var maxCount: Int = 0
    var unitQuantity: String? = null
    var unitQuantitySub: String? = null
    var deposit: Int = 0
    var tags: List<ProductTag>? = null
    var headerText: String? = null

    /**
     * Field-by-field copy; tags is assigned by reference, so the copy and the source share the
     * same list object.
     */
    constructor(otherArticle: SingleArticleItem) : this() {
        id = otherArticle.id
        name = otherArticle.name
        imageId = otherArticle.imageId
        displayPrice = otherArticle.displayPrice
        maxCount = otherArticle.maxCount
        unitQuantity = otherArticle.unitQuantity
        unitQuantitySub = otherArticle.unitQuantitySub
        deposit = otherArticle.deposit
        tags = otherArticle.tags
        headerText = otherArticle.headerText
        decorators = otherArticle.decorators
    }

    /**
     * Only the seven detail fields are compared, and id, name, imageId and price are ignored, so
     * two articles with different names but matching details are equal. hashCode mixes the same
     * seven fields, which keeps the equals/hashCode contract.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SingleArticleItem

        if (displayPrice != other.displayPrice) return false
        if (maxCount != other.maxCount) return false
        if (deposit != other.deposit) return false
        if (unitQuantitySub != other.unitQuantitySub) return false
        if (tags != other.tags) return false
        if (headerText != other.headerText) return false
        if (unitQuantity != other.unitQuantity) return false

        return true
    }

    /**
     * Returns totalBasketSize unchanged, and subclasses may override it.
     */
    open fun getPricePerPerson(totalBasketSize: Int): Int {
        return totalBasketSize
    }

    /**
     * Starts from displayPrice and folds in each field with the multiplier 31; a null string or
     * null tags contributes 0.
     */
    override fun hashCode(): Int {
        var result = displayPrice
        result = 31 * result + maxCount
        result = 31 * result + (unitQuantitySub?.hashCode() ?: 0)
        result = 31 * result + (unitQuantity?.hashCode() ?: 0)
        result = 31 * result + deposit
        result = 31 * result + (tags?.hashCode() ?: 0)
        result = 31 * result + (headerText?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return ("SingleArticleItem{" +
            "id=" + id +
            "displayPrice=" + displayPrice +
            ", maxCount=" + maxCount +
            ", unitQuantitySub='" + unitQuantitySub + '\'' +
            ", unitQuantity='" + unitQuantity + '\'' +
            ", deposit=" + deposit +
            ", tags=" + tags +
            ", headerText=" + headerText +
            '}')
    }
}
