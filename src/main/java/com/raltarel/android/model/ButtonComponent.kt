/*
 * Models a button in component markup with text, an optional color and an action. accept hands the
 * button to a visitor. Parceling writes the three fields as generic values through ParcelUtils,
 * and CREATOR reads them back one by one.
 */
package com.raltarel.android.model

import android.os.Parcel
import android.os.Parcelable
import app.parcel.ParcelUtils

data class ButtonComponent(val value: String, val color: PicnicColor?, val action: ActionComponent) :
  Component {

  override fun accept(visitor: IPicnicMarkdownLanguageVisitor) {
    visitor.visit(this)
  }

  override fun describeContents(): Int {
    return super.describeContents()
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    // The order here must match the three readValue calls in createFromParcel: text, then color,
    // then action.
    ParcelUtils.writeValues(dest, value, color, action)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<ButtonComponent> = object : Parcelable.Creator<ButtonComponent> {
      override fun createFromParcel(source: Parcel): ButtonComponent {
        return ButtonComponent(
          source.readValue((String::class as Any).javaClass.classLoader) as String,
          source.readValue((PicnicColor::class as Any).javaClass.classLoader) as PicnicColor?,
          source.readValue((ActionComponent::class as Any).javaClass.classLoader) as ActionComponent
        )
      }

      override fun newArray(size: Int): Array<ButtonComponent?> {
        return arrayOfNulls(size)
      }
    }
  }
}
