/*
 * Wraps a single ArticleIssueReasonType and writes it through ParcelUtils.writeValues. The CREATOR
 * reads it back with readValue and casts it to the non-null type, so a null value there throws.
 */
package com.raltarel.android.model.decorators

import android.os.Parcel
import android.os.Parcelable
import app.parcel.ParcelUtils
import app.parcel.ParcelableValue

data class ArticleIssueReason(val type: ArticleIssueReasonType) : ParcelableValue {

    override fun writeToParcel(parcel: Parcel, flags: Int) = ParcelUtils.writeValues(parcel, type)

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<ArticleIssueReason> {
            override fun createFromParcel(source: Parcel) = ArticleIssueReason(
                source.readValue((ArticleIssueReasonType::class as Any).javaClass.classLoader) as ArticleIssueReasonType
            )

            override fun newArray(size: Int): Array<ArticleIssueReason?> = arrayOfNulls(size)
        }
    }
}
