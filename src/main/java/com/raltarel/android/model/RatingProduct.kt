/*
 * Holds one product line used in rating an order and parcels it through ParcelUtils. writeToParcel
 * passes the constructor fields and then the mutable errorCount and expiryDate, and CREATOR reads
 * each back with readValue in that same order, so the two lists must stay in step.
 * fromOrderArticle builds an instance from an OrderArticle, with empty strings standing in when
 * the name or image is missing.
 */
package com.raltarel.android.model

import android.os.Parcel
import android.os.Parcelable

import com.raltarel.android.model.decorators.ArticleIssueResolution
import com.raltarel.android.model.listitems.OrderArticle

import app.parcel.ParcelUtils
import app.parcel.ParcelableValue

import org.joda.time.DateTime

data class RatingProduct(
    val id: String,
    val name: String,
    val imageId: String,
    val count: Int,
    val isMissing: Boolean,
    val issueResolution: ArticleIssueResolution?,
    val isPerishable: Boolean = false
) : ParcelableValue {

    /**
     * Declared outside the constructor, so errorCount and expiryDate take no part in equals,
     * hashCode or copy, yet they are still parcelled.
     */
    var errorCount: Int = 0
    var expiryDate: DateTime? = null

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // isMissing is written as byte 1 or 0 and read back by comparing with 1, while
        // isPerishable is passed as a Boolean as it is.
        ParcelUtils.writeValues(
            dest,
            id,
            name,
            imageId,
            count,
            if (isMissing) 1.toByte() else 0.toByte(),
            issueResolution,
            isPerishable,
            errorCount,
            expiryDate
        )
    }

    companion object {
        fun fromOrderArticle(
            orderArticle: OrderArticle,
            count: Int,
            isMissing: Boolean = false,
            issueResolution: ArticleIssueResolution? = null
        ): RatingProduct {
            // An article with a null name gets name "", and one with null or empty imageIds gets
            // imageId "".
            return RatingProduct(
                id = orderArticle.id,
                name = orderArticle.name ?: "",
                imageId = orderArticle.imageIds?.firstOrNull() ?: "",
                count = count,
                isMissing = isMissing,
                issueResolution = issueResolution,
                isPerishable = orderArticle.perishable
            )
        }

        @JvmField
        val CREATOR: Parcelable.Creator<RatingProduct> = object : Parcelable.Creator<RatingProduct> {
            // Each cast throws if a value of another type sits at that position, so the read order
            // must match the write order exactly.
            override fun createFromParcel(source: Parcel): RatingProduct =
                RatingProduct(
                    source.readValue((String::class as Any).javaClass.classLoader) as String, // id
                    source.readValue((String::class as Any).javaClass.classLoader) as String, // name
                    source.readValue((String::class as Any).javaClass.classLoader) as String, // imageId
                    source.readValue((Int::class as Any).javaClass.classLoader) as Int, // count
                    source.readValue((Byte::class as Any).javaClass.classLoader) as Byte == 1.toByte(), // isMissing
                    source.readValue((ArticleIssueResolution::class as Any).javaClass.classLoader) as ArticleIssueResolution?, // issueResolution
                    source.readValue((Boolean::class as Any).javaClass.classLoader) as Boolean // isPerishable
                ).also {
                    // These are read after construction because writeToParcel writes them last.
                    it.errorCount = source.readValue((Int::class as Any).javaClass.classLoader) as Int
                    it.expiryDate = source.readValue((DateTime::class as Any).javaClass.classLoader) as DateTime?
                }

            override fun newArray(size: Int): Array<RatingProduct?> {
                return arrayOfNulls(size)
            }
        }
    }
}
