package analytics

/** Where a product was opened from, as the navigator reports it ([value]). */
enum class ProductSource(val value: String) {
    PRODUCT("product")
}
