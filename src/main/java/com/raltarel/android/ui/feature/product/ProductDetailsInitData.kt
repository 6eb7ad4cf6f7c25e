package com.raltarel.android.ui.feature.product

import android.os.Bundle
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** How the product details page is shown. */
enum class DisplayMode { FULL_SCREEN, FLOATING }

/**
 * What the product details mini-app page opens with: the product, how it is shown, whether it was
 * opened from a deep link or from search, and the name of the page that opened it.
 */
@Parcelize
data class ProductDetailsInitData(
    val articleId: String,
    val displayMode: DisplayMode,
    val isFromDeepLink: Boolean,
    val isFromSearch: Boolean,
    val pageName: String? = null,
) : Parcelable {

    /** The page's initial props. */
    fun toBundle() = Bundle().apply {
        putString("articleId", articleId)
        putString("displayMode", displayMode.name)
        putBoolean("isFromDeepLink", isFromDeepLink)
        putBoolean("isFromSearch", isFromSearch)
        pageName?.let { putString("pageName", it) }
    }
}
