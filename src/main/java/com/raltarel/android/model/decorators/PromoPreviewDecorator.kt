/*
 * PROMO_PREVIEW decorator holding a quantity, old and new integer prices, and an optional
 * discount.
 */
package com.raltarel.android.model.decorators

import kotlinx.parcelize.Parcelize

@Parcelize
data class PromoPreviewDecorator(
    val validForQuantity: Int,
    val awardedDiscount: Int?,
    val oldPrice: Int,
    val newPrice: Int
) : Decorator(Decorator.Type.PROMO_PREVIEW)
