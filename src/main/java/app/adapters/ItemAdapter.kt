package app.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

interface ItemAdapter<T, VH : RecyclerView.ViewHolder> {

    /**
     * Whether this adapter type matches a model item.
     * @return boolean representing whether this item matches the Object
     */
    fun matchesItem(item: Any?): Boolean

    /**
     * This must differ between adapters sharing one list, since it is used as the view type.
     */
    val type: Int

    //region View Holder Methods
    fun createViewHolder(parent: ViewGroup): VH

    fun bindViewHolder(holder: VH, item: T)

    /**
     * The lifecycle hooks below default to no-ops.
     */
    fun onAttachedToRecyclerView(recyclerView: RecyclerView) {}

    fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {}

    fun onViewRecycled(holder: VH) {}

    fun clear() {}
    //endregion
}
