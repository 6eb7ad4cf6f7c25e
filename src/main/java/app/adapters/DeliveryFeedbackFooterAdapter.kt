/*
 * Adds a feedback footer row for a delivery: the adapter claims DeliveryFeedbackFooterPlaceholder
 * items, and the give-feedback button reports the placeholder's delivery id to the listener passed
 * in.
 */
package app.adapters

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.raltarel.android.R
import com.raltarel.android.model.placeholder.DeliveryFeedbackFooterPlaceholder
import extensions.inflateView

class DeliveryFeedbackFooterAdapter(private val onButtonItemClickedListener: (deliveryId: String) -> Unit) : ItemAdapter<DeliveryFeedbackFooterPlaceholder, DeliveryFeedbackFooterAdapter.FeedbackFooterViewHolder> {

    override fun matchesItem(item: Any?): Boolean {
        return item is DeliveryFeedbackFooterPlaceholder
    }

    override val type: Int get() {
        return DeliveryFeedbackFooterAdapter::class.java.hashCode()
    }

    override fun createViewHolder(parent: ViewGroup): FeedbackFooterViewHolder {
        return FeedbackFooterViewHolder(parent.inflateView(R.layout.viewholder_delivery_feedback_footer, false))
    }

    override fun bindViewHolder(holder: FeedbackFooterViewHolder, item: DeliveryFeedbackFooterPlaceholder) {
        // The click listener is replaced on every bind, so a recycled holder reports the delivery
        // id of the item it shows now, not that of an earlier item.
        holder.itemView.findViewById<View>(R.id.btn_give_feedback).setOnClickListener { onButtonItemClickedListener.invoke(item.deliveryId) }
    }

    /**
     * Has no state of its own; binding works on itemView directly.
     */
    class FeedbackFooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
