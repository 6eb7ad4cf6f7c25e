package com.raltarel.android.ui.feature.deliveryfeedback.badqualityproduct

import com.raltarel.android.model.RatingProduct

/**
 * The bad-quality product selection as QuantityPresenter drives it: the delivered products (a tap
 * on a row picks one more of it), the loading and error states, and the picked products.
 */
interface QuantitySelectionView {
    fun showProgress()
    /** Loading ended (with or without an error). */
    fun showError()
    /** No error to show (any earlier one is hidden). */
    fun showEmptyState()
    /** Shows the error with a retry of the load. */
    fun retryLoad()
    fun showProducts(items: List<RatingProduct>)
    fun onProductsSelected(badProducts: List<RatingProduct>)
    fun startShakeAnimation()
}
