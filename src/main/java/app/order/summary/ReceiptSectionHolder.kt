/*
 * Holds a ReceiptSectionView row. The constructor attaches the optional Refreshable as the view's
 * CS click listener, and bind passes each OrderPricesWrapper to the view together with the detail
 * flag and screen type set at construction.
 */
package app.order.summary

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.descriptor.ScreenType
import checkout.summary.Refreshable
import com.raltarel.android.model.order.OrderPricesWrapper
import com.raltarel.android.ui.widget.total.ReceiptSectionView

class ReceiptSectionHolder(itemView: View, private val showDetails: Boolean, private val screenViewId: ScreenType, containedRunnable: Refreshable?) : RecyclerView.ViewHolder(itemView) {


    fun bind(item: OrderPricesWrapper) {
        (itemView as ReceiptSectionView).bindOrder(showDetails,item, screenViewId)
    }

    /**
     * The cast here is safe, so a view of another type simply gets no listener.
     */
    init {
        (itemView as? ReceiptSectionView)?.onCsClickListener = containedRunnable
    }
}
