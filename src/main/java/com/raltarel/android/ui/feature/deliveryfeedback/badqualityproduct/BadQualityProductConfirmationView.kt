package com.raltarel.android.ui.feature.deliveryfeedback.badqualityproduct

import com.raltarel.android.keyboard.KeyboardUtils
import com.raltarel.android.model.RatingProduct

/**
 * The bad-quality confirmation screen as BadQualityProductPresenter drives it: the picked products,
 * the feedback input (larger while the keyboard is up) and sending the report.
 */
interface BadQualityProductConfirmationView : KeyboardUtils.KeyboardListener {
    fun hideKeyboard()
    fun showBadProducts(badProducts: List<RatingProduct>)
    fun submitFeedback()
    fun shakeProductList()
    fun expandFeedbackInput()
    fun collapseFeedbackInput()
    fun onKeyboardVisibilityChanged(isVisible: Boolean)

    override fun setFormVisible(visible: Boolean) = onKeyboardVisibilityChanged(visible)
}
