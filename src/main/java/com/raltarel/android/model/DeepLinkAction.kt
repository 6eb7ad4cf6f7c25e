/*
 * Wraps one url string as a parcelable ActionComponent. writeToParcel passes only url, and CREATOR
 * reads it back with readValue.
 */
package com.raltarel.android.model

import android.os.Parcel
import android.os.Parcelable
import app.parcel.ParcelUtils

data class DeepLinkAction(val url: String) : ActionComponent() {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        ParcelUtils.writeValues(dest, url)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DeepLinkAction> = object : Parcelable.Creator<DeepLinkAction> {
            override fun createFromParcel(source: Parcel): DeepLinkAction = DeepLinkAction(
                source.readValue((String::class as Any).javaClass.classLoader) as String
            )

            override fun newArray(size: Int): Array<DeepLinkAction?> = arrayOfNulls(size)
        }
    }
}
