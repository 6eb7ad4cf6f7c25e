/*
 * A parcelable value that reports which list item type it belongs to.
 */
package com.raltarel.android.model.listitems

import app.parcel.ParcelableValue

interface DeepDiveCategory : ParcelableValue {
  override fun describeContents(): Int

  val categoryType: ListItem.Type
}
