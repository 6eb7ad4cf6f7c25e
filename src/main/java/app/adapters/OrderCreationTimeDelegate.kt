/*
 * Shows OrderCreationWrapper items in a creation-time row, inflating row_order_creation_time into
 * an OrderViewHolder and binding it with the DateFormatter supplied at construction, which is
 * reused for every row.
 */
package app.adapters

import android.view.ViewGroup
import app.delivery.DateFormatter
import app.orders.OrderViewHolder
import com.raltarel.android.R
import com.raltarel.android.model.order.OrderCreationWrapper
import extensions.inflateView

class OrderCreationTimeDelegate(
    private val stringFormatter: DateFormatter,
) : ItemAdapter<OrderCreationWrapper, OrderViewHolder> {

    override fun bindViewHolder(holder: OrderViewHolder, item: OrderCreationWrapper) = holder.bindOrder(stringFormatter, item)

    override fun createViewHolder(parent: ViewGroup) =
        OrderViewHolder(parent.inflateView(R.layout.row_order_creation_time))

    override fun matchesItem(item: Any?) = item is OrderCreationWrapper

    /**
     * The view type is the class hash, so it is shared by every instance.
     */
    override val type = javaClass.hashCode()

}
