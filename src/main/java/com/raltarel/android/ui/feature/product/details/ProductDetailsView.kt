package com.raltarel.android.ui.feature.product.details

import com.raltarel.android.model.DetailPageSection
import com.raltarel.android.model.FreshLabel
import com.raltarel.android.model.ProductContent
import org.joda.time.Period

/** The product-detail content (name, prices, tags, sections) that [ProductDetailsPresenter] fills. */
interface ProductDetailsView {
    fun clearSections()
    fun addSection(section: DetailPageSection)
    fun setProductName(productName: String)
    fun setCanonicalName(canonicalName: String)
    fun setPrices(price: Int, discountPrice: Int)
    fun setPrice(discountPrice: Int)
    fun hidePrice()
    fun showPrice()
    fun showDiscountPrice()
    fun hideDiscountPrice()
    fun showPerPerson()
    fun hidePerPerson()
    fun setMultibuyQuantity(quantity: Int, ordinal: Boolean)
    fun showMultibuy()
    fun hideMultibuy()
    fun setProductQuantity(quantity: String?)
    fun setProductSubQuantity(quantity: String)
    fun showProductSubQuantity()
    fun hideProductSubQuantity()
    fun setUnitQuantity(quantity: Int, period: Period?)
    fun setProductDescription(description: String)
    fun showDescription()
    fun hideDescription()
    fun addFreshnessTag(timeUnit: FreshLabel.Unit, quantity: Int)
    fun addTag(label: String, description: String, color: String)
    fun clearTags()
    fun showTags()
    fun hideTags()
    fun showDeposit()
    fun hideDeposit()
    fun setDeposit(deposit: String)
    fun setNutritionalInfo(details: ProductContent)
    fun showAlternativeButton()
    fun hideAlternativeButton()
    fun showSizeLabel(label: String)
    fun hideSizeLabel()
    fun showPackagingReuseType(type: String)
    fun hidePackagingReuseType()
}
