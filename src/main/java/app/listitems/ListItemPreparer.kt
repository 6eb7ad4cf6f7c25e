/*
 * Post-deserialization hook for ListItem: prepare calls mapDecorators and extractLinksToMap on
 * each non-null item, and finish does nothing.
 */
package app.listitems

import com.raltarel.android.model.listitems.ListItem
import postprocessing.ImmutableArticleTileListener
import serialization.JsonConverter
import serialization.JsonTree

class ListItemPreparer : ImmutableArticleTileListener<ListItem> {
  override fun prepare(item: ListItem?, tree: JsonTree?, converter: JsonConverter?) {
    if (item != null) {
      item.mapDecorators()
      item.extractLinksToMap()
    }
  }

  override fun finish(tree: JsonTree?, item: ListItem?, converter: JsonConverter?) {
    // do nothing
  }
}
