/*
 * Reports the saving state, shows a nullable warning, and signals completion;
 * BusinessFieldPresenter inherits all three.
 */
package profile.editor

interface ToggleView : PresenterBase {
    fun setSaving(isSaving: Boolean)

    fun showWarning(error: String?)

    fun onDone()
}
