/*
 * Binds an OrderLine into the OrderLineArticleView at the row root, applying the swipe flag that
 * was fixed when the holder was made.
 */
package app.adapters

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.descriptor.ScreenDescriptor
import app.issues.IssueListener
import com.raltarel.android.model.listitems.OrderLine
import com.raltarel.android.ui.widget.orderline.article.OrderLineArticleView

class OrderLineArticleViewHolder(
    itemView: View,
    private val swipeEnabled: Boolean
) : RecyclerView.ViewHolder(itemView) {

    fun bindLine(item: OrderLine, expanded: Boolean, selection: ScreenDescriptor?, priceFormatter: IssueListener?) =
        with(itemView as OrderLineArticleView) {
            // The swipe flag is reapplied on each bind, so a recycled view carries this holder's
            // setting before bindItem runs.
            setSwipeEnabled(this@OrderLineArticleViewHolder.swipeEnabled)

            bindItem(item, expanded, selection, priceFormatter)
        }
}
