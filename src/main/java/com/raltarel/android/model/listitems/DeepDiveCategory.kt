package com.raltarel.android.model.listitems

import parceling.ParcelableModel

/**
 * SpringboardItem parcels implementations as Gson JSON rather than through their own
 * writeToParcel.
 */
interface DeepDiveCategory : ParcelableModel {
  override fun describeContents(): Int

  val categoryType: ListItem.Type
}
