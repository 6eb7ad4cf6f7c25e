package app.adapters.holders

import androidx.recyclerview.widget.RecyclerView
import app.binding.ShoppingTileView

/**
 * Holder of one React product tile in a native list.
 */
class SingleArticleViewHolder(private val tile: ShoppingTileView) : RecyclerView.ViewHolder(tile) {

    fun tileView(): ShoppingTileView = tile
}
