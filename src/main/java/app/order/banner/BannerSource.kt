/*
 * Supplies a drawable id for each banner position and one layout id, leaving the choice of artwork
 * to implementations.
 */
package app.order.banner

interface BannerSource {
    fun getImageResId(position: BannerPosition): Int

    fun getLayoutResId(): Int

    enum class BannerPosition {
        TRUCK,
        RADAR_CART,
        EMPTY_BASKET,
        ADD_TO_ORDER
    }
}
