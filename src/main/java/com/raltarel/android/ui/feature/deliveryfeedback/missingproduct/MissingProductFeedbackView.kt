package com.raltarel.android.ui.feature.deliveryfeedback.missingproduct

import com.raltarel.android.keyboard.KeyboardUtils
import com.raltarel.android.model.RatingProduct
import profile.editor.PresenterBase

/**
 * The missing-products confirmation as MissingProductPresenter drives it: the products reported
 * missing, send submits the typed comment; the input grows while the keyboard is up.
 */
interface MissingProductFeedbackView : KeyboardUtils.KeyboardListener {
    val feedbackView: PresenterBase?
    fun submitFeedback()
    fun showMissingProducts(products: List<RatingProduct>)
    fun setLoading(isLoading: Boolean)
    fun showExpandedInput()
    fun showCollapsedInput()

    override fun setFormVisible(visible: Boolean) {
        if (visible) showExpandedInput() else showCollapsedInput()
    }
}
