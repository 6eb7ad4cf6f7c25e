/*
 * A title value with an optional color that takes part in the markdown visitor and travels through
 * a Parcel.
 */
package com.raltarel.android.model

import android.os.Parcel
import android.os.Parcelable
import app.parcel.ParcelUtils

data class TitleComponent(
        val value: String,
        val color: PicnicColor?
) : Component {
        /**
         * Calling visitor.visit with this selects the visitor's TitleComponent handling.
         */
        override fun accept(visitor: IPicnicMarkdownLanguageVisitor) = visitor.visit(this)

        /**
         * Writes value then color; createFromParcel reads them back with readValue in the same
         * order.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) = ParcelUtils.writeValues(dest, value, color)

        companion object {
                @JvmField
                val CREATOR = object : Parcelable.Creator<TitleComponent> {
                        // The cast to String throws if value was written as null, while color may
                        // be null.
                        override fun createFromParcel(source: Parcel) = TitleComponent(
                            source.readValue((String::class as Any).javaClass.classLoader) as String,
                            source.readValue((PicnicColor::class as Any).javaClass.classLoader) as PicnicColor?)

                        override fun newArray(size: Int) = arrayOfNulls<TitleComponent>(size)
                }
        }
}
