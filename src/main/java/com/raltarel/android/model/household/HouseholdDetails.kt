/*
 * Holds four household counts and carries them through Android parcels. writeToParcel writes
 * adults, children, cats and dogs in that order, and CREATOR reads four values back in the same
 * order, so the two sides must change together. fromItems builds the counts from a list of
 * SituationItem, setting one field for each matching type.
 */
package com.raltarel.android.model.household

import android.os.Parcel
import android.os.Parcelable
import app.parcel.ParcelUtils
import app.parcel.ParcelableValue

data class HouseholdDetails(
  var adults: Int = 0,
  var children: Int = 0,
  var cats: Int = 0,
  var dogs: Int = 0
) : ParcelableValue {
  override fun writeToParcel(dest: Parcel, flags: Int) {
    ParcelUtils.writeValues(
      dest,
      adults,
      children,
      cats,
      dogs
    )
  }

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<HouseholdDetails> {
      // Reads the values in write order (adults, children, cats, dogs), so each cast to Int
      // expects the next written count.
      override fun createFromParcel(source: Parcel) = HouseholdDetails(
        source.readValue((Int::class as Any).javaClass.classLoader) as Int,
        source.readValue((Int::class as Any).javaClass.classLoader) as Int,
        source.readValue((Int::class as Any).javaClass.classLoader) as Int,
        source.readValue((Int::class as Any).javaClass.classLoader) as Int
      )

      override fun newArray(size: Int) = arrayOfNulls<HouseholdDetails>(size)
    }

    @JvmStatic
    fun fromItems(items: List<SituationItem>): HouseholdDetails {
      val details = HouseholdDetails()
      // Types outside the four counts are ignored, a repeated type keeps its last count, and
      // missing types stay 0; for example, ADULTS 2 followed by ADULTS 3 gives adults 3 and all
      // other counts 0.
      for (i in items.indices) {
        val situationItem = items[i]
        when (situationItem.type) {
          SituationItem.Type.TYPE_ADULTS -> details.adults = situationItem.count
          SituationItem.Type.TYPE_CHILDREN -> details.children = situationItem.count
          SituationItem.Type.TYPE_CATS -> details.cats = situationItem.count
          SituationItem.Type.TYPE_DOGS -> details.dogs = situationItem.count
          else -> {}
        }
      }
      return details
    }
  }
}
