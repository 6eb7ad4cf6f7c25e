package com.raltarel.android.ui.feature.deliveryfeedback.deliverytime

import com.raltarel.android.keyboard.KeyboardUtils
import profile.editor.PresenterBase

/**
 * The delivery-time feedback screen as DeliveryTimeFeedbackPresenter drives it: send hides the
 * keyboard and submits the typed text; the input grows while the keyboard is up.
 */
interface DeliveryTimeFeedbackView : KeyboardUtils.KeyboardListener {
    val feedbackView: PresenterBase?
    fun hideKeyboard()
    fun submitFeedback()
    fun setLoading(isLoading: Boolean)
    fun showExpandedInput()
    fun showCollapsedInput()

    override fun setFormVisible(visible: Boolean) {
        if (visible) showExpandedInput() else showCollapsedInput()
    }
}
