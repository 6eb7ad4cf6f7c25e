/*
 * Holds one consent request so it can be passed between Android components inside a Parcel.
 * writeToParcel hands six values to ParcelUtils.writeValues in constructor order, and CREATOR
 * reads them back with readValue in that same order. Adding, removing or reordering a field means
 * changing both sides together. The formatted content stays private and Base64-encoded, and it is
 * decoded to UTF-8 text on every read of the content properties.
 */
package com.raltarel.android.model

import android.os.Parcel
import android.os.Parcelable
import android.util.Base64
import app.parcel.ParcelableValue
import app.parcel.ParcelUtils

data class ConsentRequest(
    val type: ConsentType,
    val id: String,
    val textId: String,
    val textLocale: String,
    private val formattedContent: ConsentRequestFormattedContent?,
    val timestamp: String?
) : ParcelableValue {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        ParcelUtils.writeValues(dest, type, id, textId, textLocale, formattedContent, timestamp)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ConsentRequest> = object : Parcelable.Creator<ConsentRequest> {
            // Each read is cast to its declared type, so a null read for type, id, textId or
            // textLocale throws instead of building the object.
            override fun createFromParcel(source: Parcel): ConsentRequest = ConsentRequest(
                source.readValue((ConsentType::class as Any).javaClass.classLoader) as ConsentType,
                source.readValue((String::class as Any).javaClass.classLoader) as String,
                source.readValue((String::class as Any).javaClass.classLoader) as String,
                source.readValue((String::class as Any).javaClass.classLoader) as String,
                source.readValue((ConsentRequestFormattedContent::class as Any).javaClass.classLoader) as ConsentRequestFormattedContent?,
                source.readValue((String::class as Any).javaClass.classLoader) as String?
            )

            override fun newArray(size: Int): Array<ConsentRequest?> = arrayOfNulls(size)
        }
    }

    /**
     * Decodes on each access with Base64.DEFAULT; invalid Base64 makes the decode throw
     * IllegalArgumentException.
     */
    val plainFormattedContent: String?
        get() = formattedContent?.plainTextContent?.let { plainText ->
            String(Base64.decode(plainText, Base64.DEFAULT), Charsets.UTF_8)
        }

    /**
     * Returns true for any non-null htmlContent, even an empty string, and does not decode or
     * check it.
     */
    fun hasHtmlContent() = formattedContent?.htmlContent != null

    val htmlFormattedContent: String?
        get() = formattedContent?.htmlContent?.let { html ->
            String(Base64.decode(html, Base64.DEFAULT), Charsets.UTF_8)
        }

    /**
     * Null when there is no formatted content or its dialogFlow is null; otherwise the decoded
     * string.
     */
    val serializedDialogFlowContent: String?
        get() = formattedContent?.dialogFlow?.let { dialog ->
            String(Base64.decode(dialog, Base64.DEFAULT), Charsets.UTF_8)
        }
}
