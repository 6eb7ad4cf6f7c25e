/*
 * Pairs the details of one product with a list of products, either of which may be null.
 */
package com.raltarel.android.rest.model.wrapper

import com.raltarel.android.model.Product
import com.raltarel.android.model.ProductDetails

data class ProductDetailsWrapper(
        val productDetails: ProductDetails?,
        val products: List<Product>?
)
