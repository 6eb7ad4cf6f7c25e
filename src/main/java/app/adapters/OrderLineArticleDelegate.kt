/*
 * Handles order lines that hold at most one item, building swipe-aware article rows and binding
 * each with the expanded, selection and trackingActions settings fixed at construction.
 */
package app.adapters

import android.view.ViewGroup
import app.descriptor.ScreenDescriptor
import app.issues.IssueListener
import com.raltarel.android.R
import com.raltarel.android.model.listitems.OrderLine
import extensions.inflateView

class OrderLineArticleDelegate(
    private val expanded: Boolean = true,
    private val selection: ScreenDescriptor? = null,
    private val trackingActions: IssueListener? = null,
    private val swipeEnabled: Boolean = false
) : ItemAdapter<OrderLine, OrderLineArticleViewHolder> {

    override fun bindViewHolder(holder: OrderLineArticleViewHolder, item: OrderLine) =
        holder.bindLine(item, expanded, selection, trackingActions)

    override fun createViewHolder(parent: ViewGroup) =
        OrderLineArticleViewHolder(parent.inflateView(R.layout.row_orderline_article, false), swipeEnabled)

    /**
     * A null items list counts as empty, so lines with zero or one item land here, while lines
     * with two or more go to OrderLineGroupDelegate.
     */
    override fun matchesItem(item: Any?) = item is OrderLine && item.items.orEmpty().size <= 1
    override val type = javaClass.hashCode()
}
