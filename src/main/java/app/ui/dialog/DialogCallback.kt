package app.ui.dialog

/**
 * Interface for dialog callback events.
 */
interface DialogCallback {

    /**
     * Called when the confirm button is clicked.
     * View (ConfirmDialogFragment) implements this to handle the click.
     */
    fun onConfirm()
}
