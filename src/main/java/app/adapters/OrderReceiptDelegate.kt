/*
 * Renders OrderPricesWrapper items as the receipt section. It creates a ReceiptSectionHolder from
 * viewholder_receipt with the compact flag, screen type and optional Refreshable fixed per
 * delegate, then binds each wrapper directly.
 */
package app.adapters

import android.view.ViewGroup
import app.descriptor.ScreenType
import app.order.summary.ReceiptSectionHolder
import checkout.summary.Refreshable
import com.raltarel.android.R
import com.raltarel.android.model.order.OrderPricesWrapper
import extensions.inflateView

class OrderReceiptDelegate(
    private val compact: Boolean,
    private val screenViewId: ScreenType,
    private val viewConfig: Refreshable?
) : ItemAdapter<OrderPricesWrapper, ReceiptSectionHolder> {

    override fun bindViewHolder(holder: ReceiptSectionHolder, item: OrderPricesWrapper) = holder.bind(item)

    /**
     * The per-delegate settings reach the holder only at creation, since bind passes just the
     * wrapper, so rows use whatever values this delegate was built with.
     */
    override fun createViewHolder(parent: ViewGroup) =
        ReceiptSectionHolder(
            itemView = parent.inflateView(R.layout.viewholder_receipt, false),
            showDetails = compact,
            screenViewId = screenViewId,
            containedRunnable = viewConfig
        )

    override fun matchesItem(item: Any?) = item is OrderPricesWrapper

    override val type = OrderTotalDelegate::class.java.hashCode()
}
