package adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.raltarel.android.R
import com.raltarel.android.model.listitems.CategoryItem

/** The sub category strip: one name per sub category; the selected one is marked, a tap reports its position. */
class CategoryAdapter : RecyclerView.Adapter<CategoryAdapter.Holder>() {

    interface OnItemSelectedListener {
        fun onItemSelected(position: Int)
    }

    private var items: List<CategoryItem> = emptyList()
    private var listener: OnItemSelectedListener? = null

    var selectedPosition: Int = -1
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    fun setItems(items: List<CategoryItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    fun setOnItemSelectedListener(listener: OnItemSelectedListener) {
        this.listener = listener
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_sub_category, parent, false) as TextView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.text.text = items[position].name
        holder.text.isSelected = position == selectedPosition
        holder.text.setOnClickListener { listener?.onItemSelected(holder.bindingAdapterPosition) }
    }

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)
}
