/*
 * Wraps the list of facets for a search filters decorator. It is parcelled as a count followed by
 * each Facet in order, and each Facet writes and reads itself.
 */
package com.raltarel.android.model.decorators

import android.os.Parcel
import android.os.Parcelable

data class SearchFiltersDecorator(val facets: List<Facet>) : Decorator(Type.SEARCH_FILTERS) {
    
    override fun describeContents() = 0
    
    override fun writeToParcel(out: Parcel, flags: Int) {
        // The reader trusts this count; with three facets it reads 3, then calls Facet's reader
        // three times.
        out.writeInt(facets.size)
        facets.forEach { it.writeToParcel(out, flags) }
    }
    
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SearchFiltersDecorator> {
            override fun createFromParcel(parcel: Parcel): SearchFiltersDecorator {
                val facetSize: Int = parcel.readInt()
                // The list is presized to the count, and a zero count yields an empty list.
                val facets = ArrayList<Facet>(facetSize)
                for (i in 0 until facetSize) {
                    facets += Facet.CREATOR.createFromParcel(parcel)
                }
                return SearchFiltersDecorator(facets)
            }
            
            override fun newArray(size: Int) = arrayOfNulls<SearchFiltersDecorator>(size)
        }
    }
}
