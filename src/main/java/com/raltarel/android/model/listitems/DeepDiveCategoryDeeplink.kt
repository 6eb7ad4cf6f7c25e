/*
 * A deep-dive category that holds a deeplink string; categoryType returns the stored type, and
 * Parcelize generates the parceling code.
 */
package com.raltarel.android.model.listitems

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class DeepDiveCategoryDeeplink(
  val type: ListItem.Type,
  val deeplink: String
) : DeepDiveCategory, Parcelable {
  override val categoryType: ListItem.Type
    get() = type

  override fun describeContents() = 0
}
