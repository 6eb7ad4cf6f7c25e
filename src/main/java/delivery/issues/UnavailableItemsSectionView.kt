/*
 * Shows the unavailable-items section: a title over a vertical list of rows that come from an
 * ArticleIssueAdapter. bind sets the adapter's highlighted flag and then swaps in the wrapper's
 * items.
 */
package delivery.issues

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.raltarel.android.R
import com.raltarel.android.model.wrapper.UnavailableItemsSectionWrapper
import app.decoration.DividerDecoration

class UnavailableItemsSectionView constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * One adapter per view, kept across binds so a recycled section reuses it.
     */
    private val adapter = ArticleIssueAdapter()

    init {
        LayoutInflater.from(context).inflate(R.layout.view_unavailable_items_section, this)

        findViewById<RecyclerView>(R.id.item_list).isNestedScrollingEnabled = false

        // In the layout editor the list gets no layout manager, divider or adapter and the title
        // is left unset, so only the inflated layout is previewed.
        if (!isInEditMode) {
            val divider = resources.getDrawable(R.drawable.separator_cart, context.theme)
            val layout = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            findViewById<RecyclerView>(R.id.item_list).layoutManager = layout
            // skipFirst also draws a divider above the first row, so dividers are not limited to
            // the gaps between rows.
            findViewById<RecyclerView>(R.id.item_list).addItemDecoration(
                DividerDecoration(divider, skipFirst = true))
            findViewById<RecyclerView>(R.id.item_list).adapter = adapter

            findViewById<TextView>(R.id.section_title).setText(
                R.string.DeliveryOverview_DeliveryDetail_UnavailableItemsSection_Title_COPY)
        }
    }

    fun bind(wrapper: UnavailableItemsSectionWrapper, highlighted: Boolean) {
        // The flag has to be set before the items are replaced, so that the rows bound for the new
        // items read the new value.
        adapter.highlighted = highlighted
        adapter.replaceItems(wrapper.items)
    }
}
