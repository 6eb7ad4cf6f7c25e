/*
 * Describes a named group of filters with a selection type. It is parcelled as the name, the
 * type's enum name, a count, then each filter written in turn by Filter itself. The reader relies
 * on that count to know how many filter records follow.
 */
package com.raltarel.android.model.decorators

import android.os.Parcel
import android.os.Parcelable

data class Facet(val name: String,
                 val selectionType: FacetType,
                 val filters: List<Filter>) : Parcelable {
    
    override fun describeContents() = 0
    
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeString(selectionType.name)
        // The count must come before the filters; for two filters the parcel holds name, type
        // name, 2, then two Filter records.
        out.writeInt(filters.size)
        filters.forEach { it.writeToParcel(out, flags) }
    }
    
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Facet> {
            // Throws at !! if the name or type string is missing, and valueOf throws for an
            // unknown type name.
            override fun createFromParcel(parcel: Parcel): Facet {
                val name: String = parcel.readString()!!
                val selectionType: FacetType = FacetType.valueOf(parcel.readString()!!)
                val filtersSize = parcel.readInt()
                val filters = ArrayList<Filter>(filtersSize)
                for (i in 0 until filtersSize) {
                    filters += Filter.CREATOR.createFromParcel(parcel)
                }
                return Facet(name, selectionType, filters)
            }
            
            override fun newArray(size: Int) = arrayOfNulls<Facet>(size)
        }
    }
}
