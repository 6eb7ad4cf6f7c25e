package app.listitems2

import com.raltarel.android.model.listitems.INamedListItem
import com.raltarel.android.model.listitems.IllustratableListItem

/**
 * Implementers must return a non-null item name; the first image id may be null.
 */
interface NamedImageListItem : INamedListItem, IllustratableListItem {
  override val itemName: String
  override fun getFirstImageId(): String?
}
