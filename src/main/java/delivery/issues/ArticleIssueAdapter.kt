/*
 * Lists order articles in a RecyclerView, each row a full-width ArticleIssueResolutionSectionView
 * bound to its article plus one highlighted flag shared by all rows.
 */
package delivery.issues

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.raltarel.android.model.listitems.OrderArticle
import app.list.BaseListAdapter

class ArticleIssueAdapter : BaseListAdapter<OrderArticle, ArticleIssueAdapter.ArticleIssueViewHolder>() {

    /**
     * Read only at bind time and applied to every row; setting it does not rebind rows already on
     * screen, so set it before the items are replaced.
     */
    var highlighted = true

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArticleIssueViewHolder {
        return ArticleIssueViewHolder(
            ArticleIssueResolutionSectionView(parent.context)
                .apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                }
        )
    }

    override fun onBindViewHolder(holder: ArticleIssueViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item, highlighted)
    }

    class ArticleIssueViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The cast holds because onCreateViewHolder only builds section views.
         */
        fun bind(item: OrderArticle, highlighted: Boolean) {
            (itemView as ArticleIssueResolutionSectionView).bind(item, highlighted)
        }
    }
}
