/*
 * Combines attached and active state and edit-screen actions with a way to show a plain message.
 */
package profile.editor

interface BusinessEditView : PresenterBase, EditActionHandler {
    fun showMessage(message: String)
}
