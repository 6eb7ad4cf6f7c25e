package basket2

import com.raltarel.android.model.listitems.ReplaceableItem

/**
 * Every id is nullable, so implementations must handle absent reference, replacement or
 * alternative ids.
 */
interface ReplaceableItemListener {

    fun onReplaceableItem(decoratedItem: ReplaceableItem?)

    fun onReplaced(referenceItemId: String?, replacementItemId: String?)

    fun onAlternatives(referenceItemId: String?, alternativesIds: List<String>?)

    fun onItemRemoved(referenceItemId: String?)

    fun onDismiss()

    fun onRetry()
}
