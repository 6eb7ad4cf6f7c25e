/*
 * Parcels an optional list of search terms followed by the type name, and restores both in that
 * same order.
 */
package com.raltarel.android.model.targeted.content.payload

import android.os.Parcel
import android.os.Parcelable

data class SearchTermsPayload(
    val terms: List<String>?,
    override val type: Type = Type.SEARCH_TERMS) : BasePayload() {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply{
            // A null list is written as a null marker, so createStringArrayList returns null on
            // read and terms stays nullable across the trip.
            writeStringList(terms)
            writeString(type.name)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SearchTermsPayload> = object : Parcelable.Creator<SearchTermsPayload> {
            override fun createFromParcel(parcel: Parcel) = SearchTermsPayload(parcel.createStringArrayList(),
                Type.valueOf(parcel.readString()))

            override fun newArray(size: Int) = arrayOfNulls<SearchTermsPayload>(size)
        }
    }
}
