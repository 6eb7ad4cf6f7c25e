/*
 * Groups a list of button components into one component. A visitor can handle that component, and
 * parceling writes the whole list as a single generic value.
 */
package com.raltarel.android.model

import android.os.Parcel
import android.os.Parcelable
import app.parcel.ParcelUtils

data class ButtonRowComponent(val buttons: List<ButtonComponent>) :
  Component {

  override fun accept(visitor: IPicnicMarkdownLanguageVisitor) {
    visitor.visit(this)
  }

  override fun describeContents(): Int {
    return super.describeContents()
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    // Whatever is written here must be the single value that createFromParcel reads back.
    ParcelUtils.writeValues(dest, buttons)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<ButtonRowComponent> = object : Parcelable.Creator<ButtonRowComponent> {
      override fun createFromParcel(source: Parcel): ButtonRowComponent {
        return ButtonRowComponent(
          source.readValue((List::class as Any).javaClass.classLoader) as List<ButtonComponent>
        )
      }

      override fun newArray(size: Int): Array<ButtonRowComponent?> {
        return arrayOfNulls(size)
      }
    }
  }
}
