package app.command

/**
 * Represents the available storage areas.
 */
enum class StorageArea {
    /**
     * Shopping cart.
     */
    CART,
    /**
     * Cache for upcoming deliveries.
     */
    UPCOMING_DELIVERIES_CACHE,
    /**
     * Trailing comma lets entries be appended without editing this line.
     */
    BACKGROUND_PAGES,
}
