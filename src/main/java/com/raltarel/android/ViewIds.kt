package com.raltarel.android

/** The product-detail header's view ids and styleable, under the names it reads them by. */
object ViewIds {
    object ViewIds {
        val product_detail_image_indicator = R.id.product_detail_image_indicator
        val product_detail_image_viewpager = R.id.product_detail_image_viewpager
        val product_row_image = R.id.product_row_image
        val labels_flex_box = R.id.labels_flex_box
    }

    object Styleable {
        val ProductDetailsHeaderView: IntArray = R.styleable.ProductDetailsHeaderView
    }
}
