/*
 * Lets a mixed item list show DeliveryParcel entries. It claims every DeliveryParcel item and
 * renders it as a full-width ParcelItemView inside a ParcelViewHolder, and binding only forwards
 * the parcel to that holder. The lifecycle overrides just delegate to the superclass.
 */
package app.delivery3

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapters.ItemAdapter
import com.raltarel.android.model.parcel.DeliveryParcel

class DeliveryParcelAdapter : ItemAdapter<DeliveryParcel, ParcelViewHolder> {

    /**
     * The type id is the hash code of this adapter's class, so every instance of this adapter
     * reports the same value.
     */
    override val type get() = DeliveryParcelAdapter::class.java.hashCode()

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
    }

    override fun onViewRecycled(holder: ParcelViewHolder) {
        super.onViewRecycled(holder)
    }

    override fun clear() {
        super.clear()
    }

    override fun bindViewHolder(holder: ParcelViewHolder, value: DeliveryParcel) {
        holder.bind(value)
    }

    override fun matchesItem(item: Any?) = item is DeliveryParcel

    override fun createViewHolder(parent: ViewGroup): ParcelViewHolder {
        val itemView = ParcelItemView(parent.context).also { it.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) }
        return ParcelViewHolder(itemView)
    }
}
