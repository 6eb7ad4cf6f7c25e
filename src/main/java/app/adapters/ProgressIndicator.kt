/*
 * Show and hide operations for a progress indicator.
 */
package app.adapters

interface ProgressIndicator {
    fun show()
    fun hide()
}
