/*
 * Pairs a filter name with article ids and parcels them as a string followed by a string list.
 */
package com.raltarel.android.model.decorators

import android.os.Parcel
import android.os.Parcelable

data class Filter(val name: String,
                  val articleIds: List<String>) : Parcelable {
    
    override fun describeContents() = 0
    
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeStringList(articleIds)
    }
    
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Filter> {
            // Reads in the write order: the name, then the id list rebuilt by
            // createStringArrayList.
            override fun createFromParcel(parcel: Parcel) = Filter(parcel.readString(), parcel.createStringArrayList())
            
            override fun newArray(size: Int) = arrayOfNulls<Filter>(size)
        }
    }
}
