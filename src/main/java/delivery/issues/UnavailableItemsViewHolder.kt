/*
 * Holds one UnavailableItemsSectionView and forwards bind calls to it. The cast in bind relies on
 * itemView being that view, which is what the delegate creates.
 */
package delivery.issues

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.raltarel.android.model.wrapper.UnavailableItemsSectionWrapper

class UnavailableItemsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(wrapper: UnavailableItemsSectionWrapper, highlighted: Boolean) {
        (itemView as UnavailableItemsSectionView).bind(wrapper, highlighted)
    }
}
