/*
 * Holds a TotalSectionView row: bind passes each OrderPricesWrapper to the view with the detail
 * flag and screen type set at construction, and the unchecked cast requires itemView to be a
 * TotalSectionView.
 */
package app.order.summary

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.descriptor.ScreenType
import com.raltarel.android.model.order.OrderPricesWrapper
import com.raltarel.android.ui.widget.total.TotalSectionView

class TotalSectionHolder(itemView: View, private val showDetails: Boolean, private val screenViewId: ScreenType) : RecyclerView.ViewHolder(itemView) {
    fun bind(item: OrderPricesWrapper) {
        (itemView as TotalSectionView).bind(showDetails, item, screenViewId)
    }

}
