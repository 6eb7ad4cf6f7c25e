package com.raltarel.android.ui.feature.product.menu

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The product a product menu is opened for, with what its card shows.
 */
@Parcelize
data class ProductMenuItem(
    val itemId: String,
    val name: String? = null,
    val imageId: String? = null,
    val unitQuantity: String? = null,
    val unitQuantitySub: String? = null,
    val tags: List<Tag>? = null,
    val category: String? = null
) : Parcelable {

    @Parcelize
    data class Tag(val name: String?, val description: String?, val color: String?) : Parcelable
}
