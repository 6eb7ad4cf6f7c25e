package com.raltarel.android.ui.feature.product

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import api.ProductlistApi
import app.analytics2.AnalyticsTracker
import com.raltarel.android.model.ProductDetails
import com.raltarel.android.model.listitems.ListItem
import com.raltarel.android.utils.AnalyticsUtils
import viewmodel.RxViewModel
import viewmodel.SchedulerProvider

/**
 * The product the details mini-app page shows (loaded from the product-list service), the cart and
 * wishlist counts the page reports, and the tracking of its link and back taps.
 */
class ProductDetailsViewModel(
    private val productlistApi: ProductlistApi,
    private val tracker: AnalyticsTracker,
    schedulerProvider: SchedulerProvider
) : RxViewModel(schedulerProvider) {

    private val productDetails = MutableLiveData<ProductDetails>()
    private val cartCount = MutableLiveData<Int?>()
    private val wishlistCount = MutableLiveData<Int?>()

    /** The cart item the page was opened to replace, if any. */
    var unavailableItemId: String? = null
        private set

    fun productDetails(): LiveData<ProductDetails> = productDetails
    fun cartCount(): LiveData<Int?> = cartCount
    fun wishlistCount(): LiveData<Int?> = wishlistCount

    fun load(articleId: String, unavailableItemId: String?) {
        this.unavailableItemId = unavailableItemId
        subscribeSingle(productlistApi.getProductDetails(articleId), { productDetails.value = it })
    }

    /** The page's product as a list item; null until its details are loaded. */
    fun currentItem(): ListItem? =
        productDetails.value?.productId?.let { ListItem(id = it, type = ListItem.Type.SINGLE_ARTICLE) }

    fun onCartCountChanged(count: Int?) {
        cartCount.value = count
    }

    fun onWishlistCountChanged(count: Int?) {
        wishlistCount.value = count
    }

    fun onLinkOpened() = tracker.trackAction(AnalyticsUtils.interactionEvent("tap", "link"))

    fun onBackPressed() = tracker.trackAction(AnalyticsUtils.interactionEvent("tap", "back"))
}
