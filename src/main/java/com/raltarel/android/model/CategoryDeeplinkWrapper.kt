/*
 * Holds up to three optional category levels and an optional product id. The Builder collects them
 * step by step, and build creates the immutable wrapper. The has methods let callers check whether
 * a product or a deeper level is set. Parceling writes the four strings in a fixed order that
 * CREATOR reads back in the same order, so adding or reordering a field must change both sides.
 */
package com.raltarel.android.model

import android.os.Parcel
import android.os.Parcelable

data class CategoryDeeplinkWrapper(
  val l1CategoryId: String? = null,
  val l2CategoryId: String? = null,
  val l3CategoryId: String? = null,
  val productId: String? = null
) : Parcelable {

  fun hasProductId(): Boolean {
    return productId != null
  }

  fun hasL2Category(): Boolean {
    return l2CategoryId != null
  }

  fun hasL3Category(): Boolean {
    return l3CategoryId != null
  }

  override fun describeContents(): Int {
    return 0
  }

  /**
   * A null written by writeString comes back as null from readString, so absent levels survive the
   * round trip.
   */
  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeString(l1CategoryId)
    out.writeString(l2CategoryId)
    out.writeString(l3CategoryId)
    out.writeString(productId)
  }

  class Builder {

    private var l1CategoryId: String? = null
    private var l2CategoryId: String? = null
    private var l3CategoryId: String? = null
    private var productId: String? = null

    fun level1(l1CategoryId: String?): Builder {
      this.l1CategoryId = l1CategoryId
      return this
    }

    fun level2(l2CategoryId: String?): Builder {
      this.l2CategoryId = l2CategoryId
      return this
    }

    fun level3(l3CategoryId: String?): Builder {
      this.l3CategoryId = l3CategoryId
      return this
    }

    fun productId(productId: String?): Builder {
      this.productId = productId
      return this
    }

    /**
     * Unset fields stay null. Setters may be called in any order and repeated, and the last value
     * wins.
     */
    fun build(): CategoryDeeplinkWrapper {
      return CategoryDeeplinkWrapper(l1CategoryId, l2CategoryId, l3CategoryId, productId)
    }
  }

  companion object CREATOR : Parcelable.Creator<CategoryDeeplinkWrapper> {
    override fun createFromParcel(parcel: Parcel): CategoryDeeplinkWrapper {
      return CategoryDeeplinkWrapper(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
      )
    }

    override fun newArray(size: Int): Array<CategoryDeeplinkWrapper?> {
      return arrayOfNulls(size)
    }
  }
}
