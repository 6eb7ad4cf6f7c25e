/*
 * Base type for markup components that are parcelable and accept a visitor.
 */
package com.raltarel.android.model

import app.parcel.ParcelableValue

interface Component : ParcelableValue {

  @Override
  override fun describeContents(): Int {
    return super.describeContents()
  }

  fun accept(visitor: IPicnicMarkdownLanguageVisitor)
}
