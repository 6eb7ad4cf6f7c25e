/*
 * Parcelable context of the last product, holding its type and an optional recipe id; both sides
 * write and read the type name, then the recipe id.
 */
package com.raltarel.android.model

import android.os.Parcel
import android.os.Parcelable

data class LastProductContext(val type: LastProductContextType, val recipeId: String? = null) : Parcelable {
  override fun describeContents(): Int = 0

  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeString(type.name)
    out.writeString(recipeId)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<LastProductContext> = Creator()
  }

  class Creator : Parcelable.Creator<LastProductContext> {
    override fun createFromParcel(parcel: Parcel): LastProductContext {
      // valueOf throws IllegalArgumentException for a name with no matching constant; recipeId may
      // come back null.
      return LastProductContext(LastProductContextType.valueOf(parcel.readString()!!), parcel.readString())
    }

    override fun newArray(size: Int): Array<LastProductContext?> = arrayOfNulls(size)
  }
}
