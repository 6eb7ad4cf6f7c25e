/*
 * Declares a toggle that reports whether it is enabled and takes a `FormAction` listener.
 */
package app.feature

import app.formactions.FormAction

interface FeatureToggle2 {
    val isEnabled: Boolean

    fun setListener(listener: FormAction)
}
