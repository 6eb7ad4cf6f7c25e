/*
 * Holds optional image strings and an optional Link. They are parcelled as a string list, then an
 * int flag, and only when the flag is 1, the Link's own fields.
 */
package com.raltarel.android.model.decorators

import android.os.Parcel
import android.os.Parcelable

import com.raltarel.android.model.link.Link

/**
 * images - optional, may be null
 */
data class MoreButtonDecorator(val images: List<String>?,
                               val link: Link? = null) : Decorator(Type.MORE_BUTTON) {
    
    override fun describeContents() = 0
    
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeStringList(images)
        // The 0/1 flag lets the reader tell an absent link from a present one before any Link
        // fields are read.
        if (link == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            link.writeToParcel(out, flags)
        }
    }
    
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MoreButtonDecorator> {
            override fun createFromParcel(parcel: Parcel) = MoreButtonDecorator(
                parcel.createStringArrayList(),
                if (parcel.readInt() == 0) null else Link.CREATOR.createFromParcel(parcel))
            
            override fun newArray(size: Int) = arrayOfNulls<MoreButtonDecorator>(size)
        }
    }
}
