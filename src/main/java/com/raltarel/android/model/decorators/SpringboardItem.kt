/*
 * Holds an image id and an optional deep-dive category, and writes them to a Parcel and reads them
 * back. The category is stored as a JSON string made by the remote-config object from
 * InstanceHolder. writeToParcel and CREATOR must use the same order: the image id first, then the
 * category JSON.
 */
package com.raltarel.android.model.decorators

import android.os.Parcel
import android.os.Parcelable
import com.raltarel.android.model.listitems.DeepDiveCategory
import app.instance.InstanceHolder
import app.parcel.ParcelUtils
import app.parcel.ParcelableValue

data class SpringboardItem(
  val imageId: String,
  val deepDiveCategory: DeepDiveCategory?
) : ParcelableValue {
  override fun describeContents(): Int {
    return super.describeContents()
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    val categoryKey = InstanceHolder.getInstance().provideRemoteConfig().toJson(deepDiveCategory)
    ParcelUtils.writeValues(parcel, imageId, categoryKey)
  }

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<SpringboardItem> {
      override fun createFromParcel(source: Parcel): SpringboardItem {
        // Both values are read back in the order writeToParcel wrote them, and each is cast to
        // String.
        val imageId = source.readValue((String::class as Any).javaClass.classLoader) as String
        val categoryKey = source.readValue((String::class as Any).javaClass.classLoader) as String

        val category = InstanceHolder.getInstance().provideRemoteConfig().fromJson(categoryKey, DeepDiveCategory::class.java)
        return SpringboardItem(imageId = imageId, deepDiveCategory = category)
      }

      override fun newArray(size: Int): Array<SpringboardItem?> {
        return arrayOfNulls(size)
      }
    }
  }
}
