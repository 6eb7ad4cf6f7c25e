package sections

import android.view.View
import android.view.ViewGroup
import gl.SectionHeaderItem
import recycler.AdapterDelegate

/** A recipe section's header ([SectionView]); its add-all button goes to [listener]. */
class SectionItemDelegate(private val listener: SectionView.OnSectionClickListener) : AdapterDelegate(TYPE) {
    override fun isForItem(item: Any?) = item is SectionHeaderItem
    override fun createView(parent: ViewGroup): View = SectionView(parent.context)
    override fun bind(view: View, item: Any, position: Int) {
        (view as SectionView).bind(item as SectionHeaderItem, listener)
    }

    companion object {
        const val TYPE = 5
    }
}
