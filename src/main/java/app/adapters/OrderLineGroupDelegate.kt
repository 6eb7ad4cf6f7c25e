package app.adapters

import android.view.ViewGroup
import com.raltarel.android.R
import com.raltarel.android.model.listitems.OrderLine
import app.descriptor.ScreenDescriptor
import app.issues.IssueListener
import extensions.inflate

class OrderLineGroupDelegate(
    private val expanded: Boolean = true,
    private val selection: ScreenDescriptor? = null,
    private val priceFormatter: IssueListener? = null,
) : ItemAdapter<OrderLine, OrderLineGroupViewHolder> {

    /**
     * The expanded, selection and priceFormatter settings are fixed per delegate and are the same
     * for every group row.
     */
    override fun bindItem(holder: OrderLineGroupViewHolder, item: OrderLine) =
        holder.bindLineGroup(item, expanded, selection, priceFormatter)

    override fun createViewHolder(parent: ViewGroup) =
        OrderLineGroupViewHolder(parent.inflate(R.layout.row_orderline_group, false))

    /**
     * This handles lines with two or more items. OrderLineArticleDelegate takes the rest, so each
     * OrderLine matches exactly one of the two.
     */
    override fun matchesItem(item: Any?) = (item as? OrderLine)?.items.orEmpty().size > 1
    override val type = javaClass.hashCode()
}
