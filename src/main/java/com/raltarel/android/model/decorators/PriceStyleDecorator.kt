/*
 * Parcelable decorator tagged Decorator.Type.PRICE_STYLE that carries one PicnicColor for the
 * price.
 */
package com.raltarel.android.model.decorators

import com.raltarel.android.model.PicnicColor
import kotlinx.parcelize.Parcelize

@Parcelize
data class PriceStyleDecorator(
    val priceColor: PicnicColor
): Decorator(Decorator.Type.PRICE_STYLE)
