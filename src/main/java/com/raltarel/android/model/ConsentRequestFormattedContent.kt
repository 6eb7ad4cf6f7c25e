/*
 * Carries the Base64-encoded variants of a consent text. Gson fills htmlContent from the JSON key
 * "text/html" and plainTextContent from "text/plain". All three fields may be null. ConsentRequest
 * keeps this object private and decodes its fields itself. The parcel write and read sides handle
 * the three strings in the same fixed order.
 */
package com.raltarel.android.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import app.parcel.ParcelableValue
import app.parcel.ParcelUtils

data class ConsentRequestFormattedContent(
    @SerializedName("text/html")
    val htmlContent: String?,

    @SerializedName("text/plain")
    val plainTextContent: String?,

    val dialogFlow: String?
) : ParcelableValue {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        ParcelUtils.writeValues(dest, htmlContent, plainTextContent, dialogFlow)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ConsentRequestFormattedContent> =
            object : Parcelable.Creator<ConsentRequestFormattedContent> {
                // Each value is cast to a nullable String, so null fields survive the round trip.
                override fun createFromParcel(source: Parcel): ConsentRequestFormattedContent =
                    ConsentRequestFormattedContent(
                        source.readValue((String::class as Any).javaClass.classLoader) as String?,
                        source.readValue((String::class as Any).javaClass.classLoader) as String?,
                        source.readValue((String::class as Any).javaClass.classLoader) as String?
                    )

                override fun newArray(size: Int): Array<ConsentRequestFormattedContent?> = arrayOfNulls(size)
            }
    }
}
