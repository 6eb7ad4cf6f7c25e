package app.command

import android.os.Bundle
import com.raltarel.android.model.listitems.ListItem
import com.raltarel.android.model.listitems.ReplaceableItem

interface PageCallbacks {

    /**
     * Called when user selects ListItem
     * @param listItem - selected item object with data
     */
    fun onItemClicked(listItem: ListItem)

    /**
     * The default for fallbackUrl is declared here. Overrides inherit it and may not redeclare it.
     */
    fun onOpenDeeplink(deeplink: String, fallbackUrl: String? = null)
    fun onOpenPage(pageId: String, receiverName: String, arguments: Bundle)

    fun onPageEvent(direction: ScrollDirection)

    fun onBack()
    fun onClose()

    /**
     * Called when page wants to refresh the screen
     */
    fun onRefresh()

    /**
     * Called if item from page wants to be replaces
     */
    fun onReplaceableItem(replaceableItem: ReplaceableItem)

    fun onShowMessage(message: String)
    /**
     * Receives the delivery and the chosen order IDs together, so the two are handled as one
     * selection.
     */
    fun onOrderIdsSelected(deliveryId: String, orderIds: List<String>)
}
