/*
 * Declares two list edits: adding an item, and replacing a nullable item with a nullable value
 * while passing a string callback.
 */
package profile.editor

import com.raltarel.android.model.listitems.ListItem
import com.raltarel.android.model.listitems.ReplaceableItem

interface ListItemEditView : PresenterBase {
    fun addItem(item: ListItem)

    fun replaceItem(item: ReplaceableItem?, value: String?, callback: (String) -> Unit)
}
