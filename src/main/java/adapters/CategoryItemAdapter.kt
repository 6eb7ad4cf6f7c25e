package adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.support.ImageLoader
import com.raltarel.android.R
import com.raltarel.android.model.listitems.CategoryItem

/** Category tiles: each shows a category's name; a tap hands the category to [onClick]. */
class CategoryItemAdapter(
    private val imageLoader: ImageLoader,
    private val onClick: (CategoryItem) -> Unit
) : RecyclerView.Adapter<CategoryItemAdapter.Holder>() {

    private var items: List<CategoryItem> = emptyList()

    fun setItems(items: List<CategoryItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_category_tile, parent, false) as TextView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.text.text = item.name
        holder.text.setOnClickListener { onClick(item) }
    }

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)
}
