/*
 * Carries an optional title, text and additional info for a detail page subsection through a
 * Parcel.
 */
package com.raltarel.android.model

import android.os.Parcel
import android.os.Parcelable
import com.raltarel.android.model.listitems.ListItem

/**
 * Product detail page subsection.
 *
 * @see [ListItem]
 *
 * @property title Subsection title.
 * @property text Subsection text.
 * @property additionalInfo Additional information.
 *
 * @constructor Constructor to initialize section.
 */
data class DetailPageSubSection(val title: String? = null, val text: String? = null, val additionalInfo: String? = null) :
    ListItem(type = ListItem.Type.DETAIL_PAGE_SUB_SECTION) {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The three strings are written in constructor order with no count or marker, and
        // createFromParcel reads them back in that same order; reordering either side swaps the
        // fields.
        parcel.writeString(title)
        parcel.writeString(text)
        parcel.writeString(additionalInfo)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DetailPageSubSection?> =
            object : Parcelable.Creator<DetailPageSubSection?> {
                override fun createFromParcel(parcel: Parcel): DetailPageSubSection {
                    // The parcel holds no type field; the subsection type comes from the class
                    // declaration when this constructor runs, and each null string is read back as
                    // null.
                    return DetailPageSubSection(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString()
                    )
                }

                override fun newArray(size: Int): Array<DetailPageSubSection?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
