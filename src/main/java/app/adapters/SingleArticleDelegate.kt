/*
 * Shows SingleArticleItem entries as ShoppingTileView tiles and reports which article tiles are on
 * screen to the ErnBridge. setItems records the ids of filtered list items, so each bind can give
 * a tile its 1-based position and the total count, while createViewHolder keeps every holder it
 * makes. onVisibleRangeChanged scans those holders to build the list of visible products.
 * Detaching from the RecyclerView releases all tiles, forgets the holders and sends an empty list.
 */
package app.adapters

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapters.holders.SingleArticleViewHolder
import app.binding.IdlingAdapter
import app.binding.ShoppingTileView
import app.bridge4.ErnBridge
import app.delivery.DisplayUtils
import app.delivery.ListItemTypeFilter
import app.delivery.AppUtils
import app.descriptor.ContextDescriptor
import app.descriptor.ScreenDescriptor
import com.raltarel.android.model.listitems.ListItem
import com.raltarel.android.model.listitems.SingleArticleItem
import com.midemex.shoppingapi.ern.model.Product

open class SingleArticleDelegate(
    private var selection: ScreenDescriptor? = null,
    private var categories: List<ContextDescriptor>? = null,
    private var readOnly: Boolean = false
) : ItemAdapter<SingleArticleItem, SingleArticleViewHolder>,
    ItemListReceiver<Any>,
    IdlingAdapter {

    companion object {
        @JvmField
        val viewType = SingleArticleDelegate::class.java.hashCode()
    }

    /**
     * Holders are added on creation and removed only on detach, so the list can include off-screen
     * holders; the visibility check filters them by adapter position.
     */
    private val holders = mutableListOf<SingleArticleViewHolder>()
    private val itemIds = mutableListOf<String>()

    private fun positionInfo(itemId: String) = itemIds
        .indexOfFirst { it == itemId }
        .let {
            // indexOfFirst gives -1 for an unknown id. With ids a, b, c, id b yields position 2 of
            // 3, while a missing id yields 0 of 3.
            it + 1 to itemIds.size
        }.let {
            AppUtils.ProductIdPair(it.first, it.second, itemIds)
        }

    override fun setItems(items: List<Any>) {
        // Ids are rebuilt from scratch on each call; the cast assumes that every item the filter
        // accepts is a ListItem.
        itemIds.clear()
        val filter = ListItemTypeFilter()
        items.forEach {
            if (filter(it)) itemIds += (it as ListItem).id
        }
    }

    override fun onVisibleRangeChanged(firstVisibleItemPosition: Int, lastVisibleItemPosition: Int) {
        val visibleArticleIds = holders
            .map { holder ->
                if (
                    holder.adapterPosition >= firstVisibleItemPosition &&
                    holder.adapterPosition <= lastVisibleItemPosition
                ) {
                    // Holders in the inclusive range that have no articleId produce null and are
                    // dropped, along with the out-of-range ones.
                    holder.tileView().articleId?.let {
                        Product.Builder(it, holder.tileView().fusionViewId).build()
                    }
                } else {
                    null
                }
            }
            .filterNotNullTo(mutableListOf())

        ErnBridge.getBridge().updateVisibleListerProducts(visibleArticleIds)
    }

    /**
     * Override this if subclasses need additional filter requirements.
     */
    override fun matchesItem(item: Any?) = item is SingleArticleItem

    override val type = viewType

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super<ItemAdapter>.onDetachedFromRecyclerView(recyclerView)

        holders.forEach {
            it.tileView().release()
        }
        holders.clear()

        // Sending an empty list clears the visible products reported to the bridge once no tiles
        // remain.
        ErnBridge.getBridge().updateVisibleListerProducts(emptyList())
    }

    @Suppress("MagicNumber")
    protected fun createHolder(parent: ViewGroup): SingleArticleViewHolder {
        return ShoppingTileView(parent.context)
            .apply {
                id = View.generateViewId()
                // The width fills the parent, and the height is the value calculateTileWidth
                // returns for that parent.
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DisplayUtils.calculateTileWidth(parent)
                )
            }.let(::SingleArticleViewHolder)
    }

    protected fun getHolders() = holders

    override fun bindViewHolder(holder: SingleArticleViewHolder, item: SingleArticleItem) {
        holder.tileView().setFusionParams(positionInfo(item.id), selection, categories)
        holder.tileView().updateArticleItem(item, !readOnly)
    }

    override fun createViewHolder(parent: ViewGroup) =
        createHolder(parent).also {
            holders += it
        }

    fun setCategories(categories: List<ContextDescriptor>?) {
        this.categories = categories
    }

    fun setSelection(selection: ScreenDescriptor?) {
        this.selection = selection
    }
}
