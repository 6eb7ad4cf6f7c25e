/*
 * Records which icon a multi-buy announcement shows; the whole parcel is the icon's enum name.
 */
package com.raltarel.android.model.decorators

import android.os.Parcel
import android.os.Parcelable

/**
 * IGNORE is the default when no icon is given.
 */
data class MultiBuyAnnouncementDecorator(var icon: MultiBuyAnnouncementIcon = MultiBuyAnnouncementIcon.IGNORE) :
    Decorator(Type.MULTI_BUY_ANNOUNCEMENT) {
    
    enum class MultiBuyAnnouncementIcon {
        STACK, PERCENT, IGNORE
    }
    
    override fun describeContents() = 0
    
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(icon.name)
    }
    
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MultiBuyAnnouncementDecorator> {
            // valueOf throws for any name other than STACK, PERCENT or IGNORE.
            override fun createFromParcel(parcel: Parcel) =
                MultiBuyAnnouncementDecorator(MultiBuyAnnouncementIcon.valueOf(parcel.readString()))
            
            override fun newArray(size: Int) = arrayOfNulls<MultiBuyAnnouncementDecorator>(size)
        }
    }
}
