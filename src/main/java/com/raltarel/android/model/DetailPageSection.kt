/*
 * Carries a titled product detail section and its subsections across a Parcel. writeToParcel
 * writes the title, then a presence flag, then the count and each subsection in order. CREATOR
 * reads the same fields back in that same order, so both sides must change together.
 */
package com.raltarel.android.model

import android.os.Parcel
import android.os.Parcelable
import com.raltarel.android.model.listitems.ListItem

/**
 * Product detail page section.
 *
 * @see [ListItem]
 *
 * @property title Section title.
 *
 * @constructor Constructor to initialize section.
 */
data class DetailPageSection(val title: String?, val items: List<DetailPageSubSection>?) :
    ListItem(type = ListItem.Type.DETAIL_PAGE_SECTION) {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        // A flag of 1 marks a list and 0 marks null, so an empty list and a null list come back
        // apart: an empty list writes 1 and then 0.
        if (items != null) {
            parcel.writeInt(1)
            parcel.writeInt(items.size)
            for (item in items) {
                item.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DetailPageSection?> = object : Parcelable.Creator<DetailPageSection?> {
            override fun createFromParcel(parcel: Parcel): DetailPageSection {
                val title: String? = parcel.readString()
                val items: MutableList<DetailPageSubSection>?
                if (parcel.readInt() != 0) {
                    val len: Int = parcel.readInt()
                    items = ArrayList<DetailPageSubSection>(len)
                    for (i in 0 until len) {
                        // Reads exactly len subsections back through the subsection creator; a
                        // count that does not match what was written shifts every later read from
                        // this parcel.
                        val item: DetailPageSubSection = DetailPageSubSection.CREATOR.createFromParcel(parcel)!!
                        (items as ArrayList<DetailPageSubSection?>).add(item)
                    }
                } else {
                    items = null
                }
                return DetailPageSection(title, items)
            }

            override fun newArray(size: Int): Array<DetailPageSection?> {
                return arrayOfNulls(size)
            }
        }
    }
}
