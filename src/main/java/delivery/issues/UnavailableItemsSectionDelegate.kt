/*
 * Lets a generic item adapter render an UnavailableItemsSectionWrapper as a full-width
 * UnavailableItemsSectionView. The highlighted flag is fixed at construction and passed to every
 * section it binds.
 */
package delivery.issues

import android.view.ViewGroup
import app.adapters.ItemAdapter
import com.raltarel.android.model.wrapper.UnavailableItemsSectionWrapper

class UnavailableItemsSectionDelegate(
    private val highlighted: Boolean = true
) : ItemAdapter<UnavailableItemsSectionWrapper, UnavailableItemsViewHolder> {

    override val type: Int get() {
        // Derived from the class object, so every instance of this delegate reports the same type
        // value.
        return UnavailableItemsSectionDelegate::class.java.hashCode()
    }

    override fun matchesItem(item: Any?): Boolean {
        // A plain type check; null and every other type fail to match.
        return item is UnavailableItemsSectionWrapper
    }

    override fun bindViewHolder(
        holder: UnavailableItemsViewHolder,
        item: UnavailableItemsSectionWrapper
    ) {
        holder.bind(item, highlighted)
    }

    override fun createViewHolder(parent: ViewGroup): UnavailableItemsViewHolder {
        return UnavailableItemsViewHolder(
            UnavailableItemsSectionView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
        )
    }
}
