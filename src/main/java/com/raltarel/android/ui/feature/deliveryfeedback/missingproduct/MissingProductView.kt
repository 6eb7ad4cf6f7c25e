package com.raltarel.android.ui.feature.deliveryfeedback.missingproduct

import com.raltarel.android.model.RatingProduct

/** The missing-products choice as MissingProductController drives it. */
interface MissingProductView {
    fun showLoading()
    fun hideLoading()
    fun showError()
    fun hideError()
    fun showProducts(items: List<RatingProduct>)
    fun submitMissingProducts(missingProducts: List<RatingProduct>)
    fun shakeTextView()
}
