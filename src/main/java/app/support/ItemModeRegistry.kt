/*
 * Tracks, per item id, which EditModes are active. addMode creates the set on first use, and
 * removeMode deletes the id once its set is empty, so getModes returns null rather than an empty
 * set for an item with no modes.
 */
package app.support

class ItemModeRegistry {
    private var modes: MutableMap<String, MutableSet<EditMode>> = LinkedHashMap()

    fun addMode(itemId: String, mode: EditMode) {
        if (!modes.containsKey(itemId)) {
            modes[itemId] = mutableSetOf()
        }
        modes[itemId]?.add(mode)
    }

    fun getModes(itemId: String): Set<EditMode>? = modes[itemId]

    // Drops the item entirely once its last mode is removed.
    fun removeMode(itemId: String, mode: EditMode) {
        if (modes.containsKey(itemId)) {
            modes[itemId]!!.remove(mode)
            if (modes[itemId]!!.isEmpty()) {
                modes.remove(itemId)
            }
        }
    }
}
