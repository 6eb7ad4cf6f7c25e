/*
 * Binds one bundle article row, flagging it as first or last before attaching the
 * ProgressIndicator.
 */
package app.adapters

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.raltarel.android.model.listitems.OrderArticle
import com.raltarel.android.ui.widget.orderline.bundle.item.OrderLineArticleBundleItemView

class OrderArticleBundleViewHolder(
    itemView: View,
    private val listener: ProgressIndicator
) : RecyclerView.ViewHolder(itemView) {

    fun bindArticle(item: OrderArticle, position: Int, size: Int) {
        with(itemView as OrderLineArticleBundleItemView) {
            // With size 3, position 0 is first and 2 is last; size 1 makes position 0 both; size 0
            // sets neither flag.
            setIsFirstItem(size > 0 && position == 0)
            setIsLastItem(size > 0 && size - 1 == position)
            bind(item)
            this.listener = this@OrderArticleBundleViewHolder.listener
        }
    }
}
