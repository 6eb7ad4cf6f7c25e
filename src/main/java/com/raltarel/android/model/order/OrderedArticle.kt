/*
 * Carries one ordered article's id, quantity and optional image id and makes it Parcelable by
 * hand; writeToParcel writes id, quantity, imageId, and CREATOR reads them back in that same
 * order.
 */
package com.raltarel.android.model.order

import android.os.Parcel
import android.os.Parcelable

data class OrderedArticle(val id: String, val quantity: Int, val imageId: String?) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeInt(quantity)
        writeString(imageId)
        // Returns Unit so the with block matches writeToParcel's return type.
        Unit
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OrderedArticle> = object : Parcelable.Creator<OrderedArticle> {
            override fun createFromParcel(source: Parcel): OrderedArticle = OrderedArticle(
                source.readString()!!,
                source.readInt(),
                source.readString())
            override fun newArray(size: Int): Array<OrderedArticle?> = arrayOfNulls(size)
        }
    }
}
