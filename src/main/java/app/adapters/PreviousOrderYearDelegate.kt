/*
 * Shows year header rows in the previous orders list. Any String item is claimed and passed to
 * YearHeaderViewHolder.setYear, so any other String in the same list would be drawn as a header
 * too.
 */
package app.adapters

import android.view.ViewGroup
import com.raltarel.android.R
import extensions.inflateView
import timeline.YearHeaderViewHolder

class PreviousOrderYearDelegate : ItemAdapter<String, YearHeaderViewHolder> {

    override fun bindViewHolder(holder: YearHeaderViewHolder, item: String) = holder.setYear(item)
    override fun createViewHolder(parent: ViewGroup) =
        YearHeaderViewHolder(parent.inflateView(R.layout.row_previous_order_year_header))

    override fun matchesItem(item: Any?): Boolean = item is String
    override val type = javaClass.hashCode()
}
