package app.listitems2

import com.raltarel.android.model.listitems.INamedListItem
import com.raltarel.android.model.listitems.IllustratableListItem

/**
 * Implementers must return a non-null item name and first image id.
 */
interface NamedImageListItem : INamedListItem, IllustratableListItem {
  override fun getItemName(): String
  override fun getFirstImageId(): String
}
