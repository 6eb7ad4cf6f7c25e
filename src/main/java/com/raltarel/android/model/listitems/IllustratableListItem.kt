/*
 * Declares a getter for an item's first image id, which may be null; CategoryItem returns its
 * imageId.
 */
package com.raltarel.android.model.listitems

interface IllustratableListItem {
  fun getFirstImageId(): String?
}
