/*
 * Forwards a confirm request to the attached DialogCallback view, if any.
 */
package app.ui.dialog

import app.presenter.WeakViewPresenter

/**
 * Presenter for ConfirmDialogFragment.
 */
class ConfirmViewModel : WeakViewPresenter<DialogCallback>() {
    fun confirm() {
        view?.onConfirm()
    }
}
