/*
 * Holds a tab's icon lists and its two colours, and moves them through an Android Parcel. It also
 * serves as a ColorConfig by returning color and highlightColor. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in the same order: the highlight flag and icons,
 * then the icon list, then the two colour names.
 */
package com.raltarel.android.model.bootstrap

import android.os.Parcel
import android.os.Parcelable
import com.raltarel.android.model.PicnicColor

data class IconConfig(
    val highlightIcons: List<TabIcon>?,
    val icons: List<TabIcon>,
    val color: PicnicColor,
    val highlightColor: PicnicColor
) : Parcelable, ColorConfig {
    override val configColor: PicnicColor
        get() = color

    override val configHighlightColor: PicnicColor
        get() = highlightColor

    override fun writeToParcel(out: Parcel, flags: Int) {
        // A leading 0 or 1 marks a null highlight list, which tells the reader whether a count
        // follows. For example, null highlights and two icons write 0, 2, the two icons, then the
        // two colour names.
        if (highlightIcons == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(highlightIcons.size)
            // writeParcelable records each icon's class, so the reader can rebuild the concrete
            // TabIcon subclass with the given class loader.
            highlightIcons.forEach { out.writeParcelable(it, flags) }
        }
        out.writeInt(icons.size)
        icons.forEach { out.writeParcelable(it, flags) }
        out.writeString(color.name)
        out.writeString(highlightColor.name)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<IconConfig> = object : Parcelable.Creator<IconConfig> {
            @Suppress("UNCHECKED_CAST")
            override fun createFromParcel(parcel: Parcel): IconConfig {
                return IconConfig(
                    highlightIcons = if (parcel.readInt() == 0) null
                    else List(parcel.readInt()) {
                        parcel.readParcelable<TabIcon>(IconConfig::class.java.classLoader)
                    },
                    icons = List(parcel.readInt()) {
                        parcel.readParcelable<TabIcon>(IconConfig::class.java.classLoader)
                    } as List<TabIcon>,
                    color = PicnicColor.valueOf(parcel.readString()!!),
                    highlightColor = PicnicColor.valueOf(parcel.readString()!!)
                )
            }

            override fun newArray(size: Int): Array<IconConfig?> = arrayOfNulls(size)
        }
    }
}
