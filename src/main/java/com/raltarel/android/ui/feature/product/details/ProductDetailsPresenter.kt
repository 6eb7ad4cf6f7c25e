package com.raltarel.android.ui.feature.product.details

import app.delivery.DateFormatter
import com.raltarel.android.model.ProductContent
import com.raltarel.android.model.ProductDetails
import com.raltarel.android.model.RecipeDetails

/**
 * Fills the product-detail content of a product or a recipe: name, prices (a struck-through
 * original price when it is higher), quantity, description, tags, deposit, sections and
 * nutritional values.
 */
class ProductDetailsPresenter(private val priceFormatter: DateFormatter) {
    private var view: ProductDetailsView? = null

    fun attach(view: ProductDetailsView) {
        this.view = view
    }

    fun detach() {
        view = null
    }

    fun loadContent(content: ProductDetails) {
        bind(content, content.price, content.originalPrice, content.unitQuantity)
        view?.hidePerPerson()
    }

    fun loadContent(content: RecipeDetails) {
        bind(content, content.price, content.originalPrice, content.unitQuantity)
        // A recipe's price is per person.
        view?.showPerPerson()
    }

    private fun bind(content: ProductContent, price: Int?, originalPrice: Int?, unitQuantity: String?) {
        val view = view ?: return
        view.setProductName(content.name.orEmpty())
        content.canonicalName?.let { view.setCanonicalName(it) }
        if (price != null && originalPrice != null && originalPrice > price) {
            view.setPrices(originalPrice, price)
            view.showPrice()
            view.showDiscountPrice()
        } else if (price != null) {
            view.setPrice(price)
            view.hidePrice()
            view.showDiscountPrice()
        } else {
            view.hidePrice()
            view.hideDiscountPrice()
        }
        view.setProductQuantity(unitQuantity)
        view.hideProductSubQuantity()
        view.hideMultibuy()
        view.hideAlternativeButton()
        view.hideSizeLabel()
        view.hidePackagingReuseType()

        val description = content.description
        if (description.isNullOrEmpty()) view.hideDescription() else {
            view.setProductDescription(description)
            view.showDescription()
        }

        view.clearTags()
        content.freshLabel?.let { view.addFreshnessTag(it.unit, it.number) }
        content.tags.orEmpty().forEach { view.addTag(it.name.orEmpty(), it.description.orEmpty(), it.color.orEmpty()) }
        if (content.freshLabel != null || !content.tags.isNullOrEmpty()) view.showTags() else view.hideTags()

        val deposit = content.deposit ?: 0
        if (deposit > 0) {
            view.setDeposit(priceFormatter.formatPrice(deposit, null, true, false))
            view.showDeposit()
        } else {
            view.hideDeposit()
        }

        view.clearSections()
        content.items.orEmpty().forEach { view.addSection(it) }
        view.setNutritionalInfo(content)
    }
}
