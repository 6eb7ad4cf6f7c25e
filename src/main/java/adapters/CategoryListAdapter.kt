package adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import category.CategoryProduct
import com.raltarel.android.R
import com.raltarel.android.model.listitems.CategoryItem

/** A category page's list: sub category headers (CategoryItem) and products (name and price). */
class CategoryListAdapter : RecyclerView.Adapter<CategoryListAdapter.Holder>() {

    private var items: List<Any> = emptyList()
    private val decorations = ArrayList<RecyclerView.ItemDecoration>()

    /** The decorations are put on the list this adapter is attached to. */
    fun addDecoration(decoration: RecyclerView.ItemDecoration) {
        decorations.add(decoration)
    }

    fun setItems(items: List<Any>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        decorations.forEach { recyclerView.addItemDecoration(it) }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        decorations.forEach { recyclerView.removeItemDecoration(it) }
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = if (items[position] is CategoryItem) HEADER else PRODUCT

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val layout = if (viewType == HEADER) R.layout.item_category_header else R.layout.item_category_product
        return Holder(LayoutInflater.from(parent.context).inflate(layout, parent, false) as TextView)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.text.text = when (val item = items[position]) {
            is CategoryItem -> item.name
            is CategoryProduct -> item.name + "  " + String.format("%d.%02d", item.price / 100, item.price % 100)
            else -> item.toString()
        }
    }

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    companion object {
        const val HEADER = 0
        const val PRODUCT = 1
    }
}
