/*
 * Callback pair that a failed-load screen invokes: one to retry, one to close.
 */
package app.loading

interface ErrorActions {

    fun onRetry()

    fun onClose()
}
