/*
 * Kinds of tile state; TileState writes the constant's name into its bundle.
 */
package app.productTile

enum class TileType {
    PRODUCT_TILE,
    PICNIC_PAGE,
}
