package app.adapters

interface ItemListReceiver<T> {
    /**
     * newItems may be null; implementations decide how to handle it.
     */
    fun setItems(newItems: List<T>?)
}
