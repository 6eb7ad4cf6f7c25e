/*
 * Renders OrderPricesWrapper items as the order total section, building a TotalSectionHolder from
 * viewholder_order_total with the compact flag and screen type, then binding each wrapper as is.
 */
package app.adapters

import android.view.ViewGroup
import app.descriptor.ScreenType
import app.order.summary.TotalSectionHolder
import com.raltarel.android.R
import com.raltarel.android.model.order.OrderPricesWrapper
import extensions.inflateView

class OrderTotalDelegate(
    private val compact: Boolean,
    private val screenViewId: ScreenType
) : ItemAdapter<OrderPricesWrapper, TotalSectionHolder> {

    override fun bindViewHolder(holder: TotalSectionHolder, item: OrderPricesWrapper) = holder.bind(item)

    override fun createViewHolder(parent: ViewGroup) =
        TotalSectionHolder(
            itemView = parent.inflateView(R.layout.viewholder_order_total, false),
            showDetails = compact,
            screenViewId = screenViewId
        )

    override fun matchesItem(item: Any?) = item is OrderPricesWrapper

    /**
     * The view type comes from this class's hash, so every OrderTotalDelegate instance reports the
     * same value.
     */
    override val type = OrderTotalDelegate::class.java.hashCode()
}
