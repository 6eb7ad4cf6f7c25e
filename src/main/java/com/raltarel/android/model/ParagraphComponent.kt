/*
 * Models a paragraph of text with an optional color as a visitable component that writes both
 * fields to a parcel.
 */
package com.raltarel.android.model

import android.os.Parcel
import android.os.Parcelable
import app.parcel.ParcelUtils

data class ParagraphComponent(val value: String, val color: PicnicColor?) : Component {

    /**
     * Double dispatch: the visitor chooses its handling through its visit overload for
     * ParagraphComponent.
     */
    override fun accept(visitor: IPicnicMarkdownLanguageVisitor) {
        visitor.visit(this)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        ParcelUtils.writeValues(dest, value, color)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ParagraphComponent> = object : Parcelable.Creator<ParagraphComponent> {

            override fun createFromParcel(source: Parcel): ParagraphComponent {
                // Reads value and then color, in the same order writeToParcel passes them; color
                // is cast as nullable, so a missing color stays null.
                return ParagraphComponent(source.readValue((String::class as Any).javaClass.classLoader) as String, source.readValue((PicnicColor::class as Any).javaClass.classLoader) as PicnicColor?)
            }

            override fun newArray(size: Int): Array<ParagraphComponent?> = arrayOfNulls(size)
        }
    }

}
