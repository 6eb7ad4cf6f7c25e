/*
 * Holds an article id, a quantity, an optional price and an optional reason and resolution, and
 * passes them through a Parcel. writeToParcel hands all five to ParcelUtils.writeValues in
 * declaration order. createFromParcel reads them back with Parcel.readValue in that same order and
 * casts each one. The order is the only link between the two sides.
 */
package com.raltarel.android.model.decorators

import android.os.Parcel
import android.os.Parcelable
import app.parcel.ParcelUtils
import app.parcel.ParcelableValue

data class ArticleIssue(
    val articleId: String,
    val quantity: Int,
    val price: Int?,
    val reason: ArticleIssueReason?,
    val resolution: ArticleIssueResolution?
) : ParcelableValue {

    override fun writeToParcel(parcel: Parcel, flags: Int) = ParcelUtils.writeValues(parcel, articleId, quantity, price, reason, resolution)

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<ArticleIssue> {
            // If a null comes back for articleId or quantity, the non-null cast throws, so only
            // price, reason and resolution may be absent.
            override fun createFromParcel(source: Parcel): ArticleIssue = ArticleIssue(
                source.readValue((String::class as Any).javaClass.classLoader) as String,
                source.readValue((Int::class as Any).javaClass.classLoader) as Int,
                source.readValue((Int::class as Any).javaClass.classLoader) as Int?,
                source.readValue((ArticleIssueReason::class as Any).javaClass.classLoader) as ArticleIssueReason?,
                source.readValue((ArticleIssueResolution::class as Any).javaClass.classLoader) as ArticleIssueResolution?
            )

            override fun newArray(size: Int): Array<ArticleIssue?> = arrayOfNulls(size)
        }
    }
}
