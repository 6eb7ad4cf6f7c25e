/*
 * Shows ordered articles as square images in a RecyclerView list. replaceItems diffs the old and
 * new lists with OrderedArticleDiffCallback, swaps in the new list, then sends the changes to the
 * adapter. Each view holder wraps a bare ImageView built in onCreateViewHolder and loads the
 * article's image through the shared ImageLoader, and onViewRecycled clears that view's load when
 * the row is reused.
 */
package app.beldetec

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import app.list.BaseListAdapter
import app.support.ImageLoader
import app.viewholders.BaseViewHolder
import com.raltarel.android.R
import com.raltarel.android.model.order.OrderedArticle

class OrderedArticleAdapter(private val imageManager: ImageLoader) :
    BaseListAdapter<OrderedArticle, OrderedArticleAdapter.OrderedArticleViewHolder>() {

    override fun replaceItems(list: List<OrderedArticle>?) {
        // The diff must be computed before items is replaced, because the callback needs the old
        // list; a null list is treated as empty, so every row is removed.
        val diffResult = DiffUtil.calculateDiff(OrderedArticleDiffCallback(items, list ?: emptyList()))
        this.items = list ?: emptyList()
        // Dispatch comes after the assignment so item counts already reflect the new list when the
        // notifications arrive.
        diffResult.dispatchUpdatesTo(this)
    }

    override fun onViewRecycled(holder: OrderedArticleViewHolder) {
        // The cast holds because onCreateViewHolder only builds ImageViews; clearing keeps a
        // pending load from landing on a reused row.
        imageManager.clear(holder.view as ImageView)
        super.onViewRecycled(holder)
    }

    override fun onBindViewHolder(holder: OrderedArticleViewHolder, position: Int) {
        holder.bind(getItem(position), imageManager)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderedArticleViewHolder {
        val context = parent.context
        val imageView = ImageView(context)
        // Width and height are both this dimension, and bind passes these layout params to the
        // loader as the requested image size.
        val size = context.resources.getDimensionPixelSize(R.dimen.spacing_40)
        imageView.layoutParams = ViewGroup.LayoutParams(size, size)
        return OrderedArticleViewHolder(imageView)
    }

    class OrderedArticleViewHolder(v: View) : BaseViewHolder<View.OnClickListener>(v) {
        fun bind(article: OrderedArticle, imageManager: ImageLoader) {
            val imageView: ImageView = view as ImageView
            val layoutParams = imageView.layoutParams

            // Articles without an imageId start no load at all.
            article.imageId?.let { imageId ->
                imageManager.load(
                    imageId = imageId,
                    target = imageView,
                    width = layoutParams.width,
                    height = layoutParams.height,
                    placeholderResId = R.drawable.ic_image_placeholder
                )
            }
        }
    }

    class OrderedArticleDiffCallback(
        private val oldList: List<OrderedArticle>,
        private val newList: List<OrderedArticle>
    ) : DiffUtil.Callback() {
        // Items match when their ids are equal
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldId = oldList[oldItemPosition].id
            val newId = newList[newItemPosition].id

            return oldId == newId
        }

        override fun getOldListSize(): Int {
            return oldList.size
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList[oldItemPosition]
            val newItem = newList[newItemPosition]

            // Relies on OrderedArticle's equals; when it returns false the row is rebound.
            return oldItem == newItem
        }
    }
}
