/*
 * Models a product's status labels as a PRODUCT_STATUSES decorator. Each label pairs its text with
 * an appearance type and a background and text colour. kotlinx.parcelize generates the Parcelable
 * code for the outer class and for both nested data classes.
 */
package com.raltarel.android.model.decorators.labels

import android.os.Parcelable
import com.raltarel.android.model.PicnicColor
import com.raltarel.android.model.decorators.Decorator
import kotlinx.parcelize.Parcelize

@Parcelize
data class ProductStatusDecorator(
    val statuses: List<ProductStatus>
) : Decorator(Type.PRODUCT_STATUSES) {

    @Parcelize
    data class ProductStatus(
        val text: String,
        val appearanceType: AppearanceType,
        val style: StatusStyle
    ) : Parcelable

    @Parcelize
    data class StatusStyle(
        val backgroundColor: PicnicColor,
        val textColor: PicnicColor
    ) : Parcelable

    enum class AppearanceType {
        BADGE,
        FLAG,
        CHRISTMAS,
        EASTER,
        UNSUPPORTED
    }
}
