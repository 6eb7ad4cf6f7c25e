package app.adapters

interface ItemListReceiver<T> {
    /**
     * Receives the whole list the adapter is about to show.
     */
    fun setItems(newItems: List<T>)
}
