/*
 * Forwards an OrderLine and its display settings unchanged to the OrderLineArticleBundleView at
 * the row root, which must be of that type or the cast in bindLineGroup throws ClassCastException.
 */
package app.adapters

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.descriptor.ScreenDescriptor
import app.issues.IssueListener
import com.raltarel.android.model.listitems.OrderLine
import com.raltarel.android.ui.widget.orderline.bundle.OrderLineArticleBundleView

class OrderLineGroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bindLineGroup(
        item: OrderLine,
        expanded: Boolean,
        selection: ScreenDescriptor?,
        priceFormatter: IssueListener?,
    ) {
        (itemView as OrderLineArticleBundleView).bind(item, expanded, selection, priceFormatter)
    }
}
