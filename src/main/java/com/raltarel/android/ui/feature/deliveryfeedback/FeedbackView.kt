package com.raltarel.android.ui.feature.deliveryfeedback

import com.raltarel.android.keyboard.KeyboardUtils

/**
 * The feedback menu as FeedbackPresenter drives it: the section for the chosen emotion, the issue
 * category buttons, the send button and the feedback input, which grows while the keyboard is up.
 */
interface FeedbackView : KeyboardUtils.KeyboardListener {
    fun showNegativeFeedback()
    fun showNeutralFeedback()
    fun showPositiveFeedback()
    fun hideHappyImage()
    fun showHappyImage()
    fun setNegativeHint()
    fun setPositiveHint()
    fun hideButtons()
    fun showButtons()
    fun openSupport()
    fun setSendEnabled(enabled: Boolean)
    fun expandInput()
    fun collapseInput()

    override fun setFormVisible(visible: Boolean) {
        if (visible) expandInput() else collapseInput()
    }
}
