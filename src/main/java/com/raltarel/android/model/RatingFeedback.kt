/*
 * Bundles a list of FailedArticle, an IssueReason, optional image ids and text, and an optional
 * IssueResolutionOption into one parcelable value. Only desiredResolution can change after
 * construction, through its setter. writeToParcel writes the five values in constructor order and
 * CREATOR reads them back in that order.
 */
package com.raltarel.android.model

import android.os.Parcel
import android.os.Parcelable
import app.parcel.ParcelUtils
import app.parcel.ParcelableValue

class RatingFeedback(
    private val articles: List<FailedArticle> = emptyList(),

    val reason: IssueReason,

    private val imageIds: List<String>? = null,

    val text: String? = null,

    private var desiredResolution: IssueResolutionOption? = null) : ParcelableValue {

    /**
     * desiredResolution takes part in equals and hashCode, so calling this on an instance already
     * used as a hash key or set member leaves it filed under its old hash.
     */
    fun setDesiredResolution(desiredResolution: IssueResolutionOption?) {
        this.desiredResolution = desiredResolution
    }

    // Written in the order the CREATOR reads the values back
    override fun writeToParcel(dest: Parcel, flags: Int) =
        ParcelUtils.write(dest, articles, reason, imageIds, text, desiredResolution)

    override fun equals(other: Any?) = this === other || other is RatingFeedback &&
        articles == other.articles &&
        reason == other.reason &&
        imageIds == other.imageIds &&
        text == other.text &&
        desiredResolution == other.desiredResolution

    /**
     * Null imageIds, text or desiredResolution each add 0.
     */
    override fun hashCode(): Int {
        var result = articles.hashCode()
        result = result * 31 + reason.hashCode()
        result = result * 31 + imageIds.hashCode()
        result = result * 31 + text.hashCode()
        result = result * 31 + desiredResolution.hashCode()
        return result
    }

    override fun toString() =
        "RatingFeedback(articles=$articles, reason=$reason, imageIds=$imageIds, text=$text," +
            " desiredResolution=$desiredResolution)"

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RatingFeedback> = object : Parcelable.Creator<RatingFeedback> {
            // readValue returns Any?, so casting to the generic List types cannot be checked at
            // run time.
            @Suppress("UNCHECKED_CAST")
            override fun createFromParcel(source: Parcel): RatingFeedback = RatingFeedback(
                articles = source.readValue((List::class as Any).javaClass.classLoader) as List<FailedArticle>,
                reason = source.readValue((IssueReason::class as Any).javaClass.classLoader) as IssueReason,
                imageIds = source.readValue((List::class as Any).javaClass.classLoader) as List<String>?,
                text = source.readValue((String::class as Any).javaClass.classLoader) as String?,
                desiredResolution = source.readValue((IssueResolutionOption::class as Any).javaClass.classLoader) as IssueResolutionOption?)

            // Returns an array of the given size that holds only nulls.
            override fun newArray(size: Int): Array<RatingFeedback?> = arrayOfNulls(size)
        }
    }
}
