/*
 * Carries a label's text and its background and text color pair, and flattens both into a Parcel
 * and back. The decorator writes its text, then hands the same Parcel to the nested style, which
 * appends both color names. Reading follows that same order, so the write and read methods must
 * stay in step.
 */
package com.raltarel.android.model.decorators

import android.os.Parcel
import android.os.Parcelable

import com.raltarel.android.model.PicnicColor

data class CustomLabelDecorator(var text: String = "",
                                val style: CustomLabelStyle) : Decorator(Type.CUSTOM_LABEL) {
    
    /**
     * Colors travel as enum names, so reading only succeeds for a name that matches a current
     * PicnicColor constant.
     */
    data class CustomLabelStyle(val backgroundColor: PicnicColor, val textColor: PicnicColor) : Parcelable {
        
        override fun describeContents() = 0
        
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(backgroundColor.name)
            out.writeString(textColor.name)
        }
        
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<CustomLabelStyle> {
                // Reads the background color first, then the text color, matching the write order;
                // a null string fails at !! and an unknown name makes valueOf throw.
                override fun createFromParcel(parcel: Parcel) = CustomLabelStyle(
                    PicnicColor.valueOf(parcel.readString()!!),
                    PicnicColor.valueOf(parcel.readString()!!))
                
                override fun newArray(size: Int) = arrayOfNulls<CustomLabelStyle>(size)
            }
        }
    }
    
    override fun describeContents() = 0
    
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(text)
        style.writeToParcel(out, flags)
    }
    
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CustomLabelDecorator> {
            // A null text becomes an empty string, and the style is read from the position right
            // after the text.
            override fun createFromParcel(parcel: Parcel) = CustomLabelDecorator(parcel.readString() ?: "", CustomLabelStyle.
                CREATOR.createFromParcel(parcel))
            
            override fun newArray(size: Int) = arrayOfNulls<CustomLabelDecorator>(size)
        }
    }
}
