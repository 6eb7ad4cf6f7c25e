package com.raltarel.android.ui.feature.product.details

import app.cart2.ShoppingCartManager
import com.raltarel.android.model.ProductContent
import com.raltarel.android.model.decorators.labels.ProductBrandTierDecorator
import com.raltarel.android.model.decorators.labels.ProductCharacteristicsDecorator
import com.raltarel.android.model.decorators.labels.ProductCharacteristicsType
import com.raltarel.android.model.decorators.labels.ProductStatusDecorator

/**
 * Fills the product-detail header: the content's pictures, its status, brand-tier and
 * characteristic labels from its decorators, and how many of it are in the cart.
 */
class ProductDetailsPresenter2(private val cartManager: ShoppingCartManager) {
    private var view: ProductDetailsView2? = null

    fun attach(view: ProductDetailsView2) {
        this.view = view
    }

    fun detach() {
        view = null
    }

    fun loadContent(content: ProductContent) {
        val view = view ?: return
        val imageIds = content.imageIds.orEmpty()
        view.setProductPictures(imageIds)
        // The pager's pictures take the place of the row image the header opened with.
        if (imageIds.isNotEmpty()) view.hideRowImage()

        view.hideStatusLabels()
        view.hidePromoLabel()
        view.hideBrandTierLabel()
        view.hideOptionalLabels()
        content.decorators.orEmpty().forEach { decorator ->
            when (decorator) {
                is ProductStatusDecorator -> decorator.statuses.forEach {
                    when (it.appearanceType) {
                        ProductStatusDecorator.AppearanceType.FLAG -> view.showFlagLabel(it.text, it.style.textColor, it.style.backgroundColor)
                        ProductStatusDecorator.AppearanceType.BADGE -> view.showBadgeLabel(it.text, it.style.textColor, it.style.backgroundColor)
                        else -> Unit
                    }
                }
                is ProductBrandTierDecorator -> view.addBrandTierLabel(decorator.tier, decorator.origin)
                is ProductCharacteristicsDecorator -> decorator.characteristics.forEach {
                    when (it.type) {
                        ProductCharacteristicsType.ANIMAL_WELFARE -> view.addAnimalWelfareLabel(it)
                        ProductCharacteristicsType.FROZEN -> view.addFrozenLabel()
                        ProductCharacteristicsType.ORGANIC -> view.addOrganicLabel()
                        else -> Unit
                    }
                }
            }
        }

        val inCart = content.id?.let { cartManager.getArticleCount(it) } ?: 0
        if (inCart > 0) view.addOrderedLabel(inCart) else view.hideOrderedLabel()
    }
}
