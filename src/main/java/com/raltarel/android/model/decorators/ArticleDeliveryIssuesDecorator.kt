/*
 * Carries an optional list of article issues as a decorator created with the
 * ARTICLE_DELIVERY_ISSUES type, and turns it into a Parcel and back. writeToParcel writes a
 * presence flag, then a count, then each issue in list order. The CREATOR reads that same
 * sequence, so the two sides must change together.
 */
package com.raltarel.android.model.decorators

import android.os.Parcel
import android.os.Parcelable

data class ArticleDeliveryIssuesDecorator(val issues: List<ArticleIssue>?) : Decorator(Decorator.Type.ARTICLE_DELIVERY_ISSUES),
    Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // A leading 0 marks a null list. An empty list is kept apart from null: it writes 1 and
        // then a size of 0.
        if (issues == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(issues.size)
            for (issue in issues) {
                issue.writeToParcel(out, flags)
            }
        }
    }

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<ArticleDeliveryIssuesDecorator> {
            override fun createFromParcel(parcel: Parcel): ArticleDeliveryIssuesDecorator {
                val issues: List<ArticleIssue>?
                if (parcel.readInt() == 0) {
                    issues = null
                } else {
                    val size = parcel.readInt()
                    val list = ArrayList<ArticleIssue>(size)
                    for (i in 0 until size) {
                        val issue = ArticleIssue.CREATOR.createFromParcel(parcel)
                        list.add(issue)
                    }
                    issues = list
                }
                return ArticleDeliveryIssuesDecorator(issues)
            }

            override fun newArray(size: Int): Array<ArticleDeliveryIssuesDecorator?> = arrayOfNulls(size)
        }
    }
}
