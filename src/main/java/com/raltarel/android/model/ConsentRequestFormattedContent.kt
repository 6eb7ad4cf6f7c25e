package com.raltarel.android.model

import android.os.Parcel
import android.os.Parcelable
import ek.c_2
import app.parcel.ParcelableValue
import app.parcel.writeValues

data class ConsentRequestFormattedContent(
    @c_2("text/html")
    val htmlContent: String?,

    @c_2("text/plain")
    val plainTextContent: String?,

    val dialogFlow: String?
) : ParcelableValue {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Written in the order createFromParcel reads, and any of the three may be null. Values
        // stay Base64-encoded here; ConsentRequest decodes them.
        dest.writeValues(htmlContent, plainTextContent, dialogFlow)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ConsentRequestFormattedContent> =
            object : Parcelable.Creator<ConsentRequestFormattedContent> {
                // The nullable casts accept null, matching the nullable properties.
                override fun createFromParcel(source: Parcel): ConsentRequestFormattedContent =
                    ConsentRequestFormattedContent(
                        source.readValue(String::class.javaClass.classLoader) as String?,
                        source.readValue(String::class.javaClass.classLoader) as String?,
                        source.readValue(String::class.javaClass.classLoader) as String?
                    )

                override fun newArray(size: Int): Array<ConsentRequestFormattedContent?> = arrayOfNulls(size)
            }
    }
}
