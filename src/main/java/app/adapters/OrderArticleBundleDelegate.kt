package app.adapters

import android.view.ViewGroup
import com.raltarel.android.R
import com.raltarel.android.model.listitems.OrderArticle
import extensions.inflateView

/**
 * Adapter delegate for showing articles inside a bundle in order. Tracks item count in order for the list to be able
 * to track if articles are first/last.
 */
class OrderArticleBundleDelegate(
    private val listener: ProgressIndicator
) : ItemAdapter<OrderArticle, OrderArticleBundleViewHolder>, ItemListReceiver<Any> {

    /**
     * This is the size of the whole list given to setItems, not only the articles. A row counts as
     * last only when it is last in that list.
     */
    private var itemCount: Int = 0

    /**
     * adapterPosition is read at bind time, so first and last flags follow the holder's current
     * place in the list.
     */
    override fun bindViewHolder(holder: OrderArticleBundleViewHolder, item: OrderArticle) =
        holder.bindArticle(item, holder.adapterPosition, itemCount)

    override fun createViewHolder(parent: ViewGroup) =
        OrderArticleBundleViewHolder(parent.inflateView(R.layout.row_orderline_article_bundle_item, false), listener)

    override fun matchesItem(item: Any?) = item is OrderArticle
    override fun setItems(items: List<Any>) {
        itemCount = items.size
    }

    override val type = javaClass.hashCode()
}
