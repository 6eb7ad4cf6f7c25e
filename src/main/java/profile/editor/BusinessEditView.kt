package profile.editor

/**
 * Combines list-item editing with save and cancel actions, and adds message display.
 */
interface BusinessEditView : ListItemEditView, EditActionHandler {
    fun showMessage(message: String)
}
