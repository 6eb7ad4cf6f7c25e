package basket2

import com.raltarel.android.model.listitems.ReplaceableItem

/**
 * Receives what the basket content asks of its host screen.
 */
interface ReplaceableItemListener {

    fun onReplaceItem(item: ReplaceableItem)

    fun onDeeplinkClicked(deeplink: String, method: String)

    fun onArticleClicked(articleId: String, features: List<String>)

    fun onDeliveryClicked(deliveryId: String)

    fun onSelectSlotClicked()

    fun onStartCheckoutClicked()
}
