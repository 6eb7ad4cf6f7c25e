package com.raltarel.android.model

import android.os.Parcel
import android.os.Parcelable
import app.parcel.ParcelUtils
import app.parcel.ParcelableValue

/**
 * Failed article model.
 *
 * @constructor Constructor that initialize article model.
 */
data class FailedArticle(
    /** Id of the article that have failed. */
    val articleId: String,

    /** Amount of the failed article. */
    val quantity: Int,

    /** Best before date of the article. */
    val bestBeforeDate: Long? = null
) : ParcelableValue {

    /**
     * Values are written in the order articleId, quantity, bestBeforeDate, which the reads in
     * createFromParcel must follow.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = ParcelUtils.writeValues(dest, articleId, quantity, bestBeforeDate)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FailedArticle> = object : Parcelable.Creator<FailedArticle> {
            // The reads follow the write order; bestBeforeDate is cast as nullable because it may
            // have been written as null.
            override fun createFromParcel(source: Parcel): FailedArticle = FailedArticle(
                source.readValue((String::class as Any).javaClass.classLoader) as String,
                source.readValue((Int::class as Any).javaClass.classLoader) as Int,
                source.readValue((Long::class as Any).javaClass.classLoader) as Long?
            )

            override fun newArray(size: Int): Array<FailedArticle?> = arrayOfNulls(size)
        }
    }
}
