/*
 * Holds a title string with its normal and highlight colors, exposing the colors through
 * ColorConfig. Parceling writes the title and then both color names in order, and the private
 * constructor reads them back with valueOf.
 */
package com.raltarel.android.model.bootstrap

import android.os.Parcel
import android.os.Parcelable
import com.raltarel.android.model.PicnicColor

data class TitleConfig(
    val title: String,
    val color: PicnicColor,
    val highlightColor: PicnicColor
) : Parcelable,
ColorConfig {
    override val configColor get() = color
    override val configHighlightColor get() = highlightColor

    /**
     * valueOf throws on a name that is not a PicnicColor constant, and !! throws on a null string.
     */
    private constructor(source: Parcel) : this(
        source.readString()!!,
        PicnicColor.valueOf(source.readString()!!),
        PicnicColor.valueOf(source.readString()!!)
    )

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(title)
        writeString(color.name)
        writeString(highlightColor.name)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TitleConfig> {
            override fun createFromParcel(source: Parcel): TitleConfig = TitleConfig(source)
            override fun newArray(size: Int): Array<TitleConfig?> = arrayOfNulls(size)
        }
    }
}
