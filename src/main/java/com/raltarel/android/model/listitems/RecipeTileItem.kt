/*
 * A mutable recipe tile list item; Parcelize writes all six constructor properties to the Parcel.
 */
package com.raltarel.android.model.listitems

import kotlinx.parcelize.Parcelize

@Parcelize
data class RecipeTileItem(
  var name: String,
  var price: Int,
  var originalPrice: Int?,
  var imageId: String?,
  var cookingTime: String,
  var servings: Int?
) : ListItem()
