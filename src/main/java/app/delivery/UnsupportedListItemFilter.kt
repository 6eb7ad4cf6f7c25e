/*
 * Predicate that keeps a ListItem and returns false only when its type is UNSUPPORTED.
 */
package app.delivery

import com.raltarel.android.model.listitems.ListItem

class UnsupportedListItemFilter: Function1<ListItem, Boolean> {

    override fun invoke(item: ListItem): Boolean {
        return item.type != ListItem.Type.UNSUPPORTED
    }

}
