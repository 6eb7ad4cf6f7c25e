package com.raltarel.android.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.raltarel.android.R
import com.raltarel.android.model.listitems.ListItem
import com.raltarel.android.model.listitems.ProductLikeListItem
import com.raltarel.android.model.listitems.SingleArticleItem
import com.raltarel.android.ui.adapter.listener.ArticleClickListener

/**
 * Article tiles showing each item's name; a tapped article goes to the click listener. With
 * stable ids an item keeps its row id (its article id) across [setItems].
 */
class ItemAdapter(stableIds: Boolean) : RecyclerView.Adapter<ItemAdapter.Holder>() {

    private val items = ArrayList<ListItem>()
    private var clickListener: ArticleClickListener? = null

    init {
        setHasStableIds(stableIds)
    }

    fun setClickListener(listener: ArticleClickListener) {
        clickListener = listener
    }

    fun setItems(newItems: List<ListItem>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun getItemId(position: Int) = items[position].id.hashCode().toLong()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_category_product, parent, false) as TextView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.text.text = (item as? ProductLikeListItem)?.name
        holder.text.setOnClickListener { (item as? SingleArticleItem)?.let { clickListener?.onArticleClicked(it) } }
    }

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)
}
