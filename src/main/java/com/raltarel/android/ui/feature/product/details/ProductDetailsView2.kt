package com.raltarel.android.ui.feature.product.details

import com.raltarel.android.model.PicnicColor
import com.raltarel.android.model.decorators.labels.ProductBrandTierDecorator
import com.raltarel.android.model.decorators.labels.ProductCharacteristics

/** The product-detail header (pictures and labels) that [ProductDetailsPresenter2] fills. */
interface ProductDetailsView2 {
    fun hideRowImage()
    fun openFullScreenImage(position: Int)
    fun setProductPictures(imageIds: List<String>)
    fun hideStatusLabels()
    fun showFlagLabel(labelText: String, textColor: PicnicColor, backgroundColor: PicnicColor)
    fun showBadgeLabel(labelText: String, textColor: PicnicColor, backgroundColor: PicnicColor)
    fun addOrderedLabel(count: Int)
    fun hideOrderedLabel()
    fun addPromoLabel(label: String, textColor: PicnicColor, backgroundColor: PicnicColor)
    fun hidePromoLabel()
    fun addBrandTierLabel(type: ProductBrandTierDecorator.TierType, text: String?)
    fun hideBrandTierLabel()
    fun addAnimalWelfareLabel(characteristics: ProductCharacteristics)
    fun addFrozenLabel()
    fun addOrganicLabel()
    fun hideOptionalLabels()
}
