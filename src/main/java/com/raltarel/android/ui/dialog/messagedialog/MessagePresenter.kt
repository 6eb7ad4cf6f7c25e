package com.raltarel.android.ui.dialog.messagedialog

/**
 * Closes the message dialog when its button is pressed; a press while no view is attached does
 * nothing.
 */
class MessagePresenter {
    private var view: MessageView? = null

    fun attachView(view: MessageView) {
        this.view = view
    }

    fun detachView() {
        view = null
    }

    fun onOkClicked() {
        view?.dismissDialog()
    }
}
