/*
 * Image component of the markdown tree, dispatching to visitor.visit(ImageComponent) and
 * parcelling only its id.
 */
package com.raltarel.android.model

import android.os.Parcel
import android.os.Parcelable
import app.parcel.ParcelUtils
import app.serialization.ExposedField

data class ImageComponent(val id: String) : Component {

    /**
     * Body property: excluded from data-class equals, hashCode, copy and toString, and not
     * parcelled, so a recreated instance has null here.
     */
    @field:ExposedField
    var imageContent: String? = null

    override fun accept(visitor: IPicnicMarkdownLanguageVisitor) = visitor.visit(this)

    override fun writeToParcel(dest: Parcel, flags: Int) = ParcelUtils.writeValues(dest, id)

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ImageComponent> {
            override fun createFromParcel(source: Parcel) =
                ImageComponent(source.readValue((String::class as Any).javaClass.classLoader) as String)

            override fun newArray(size: Int) = arrayOfNulls<ImageComponent>(size)
        }
    }
}
