/*
 * A stateless resolution whose type is NONE. That gives it the lowest priority, 0, and leaves
 * isRefunded at its default of false.
 */
package com.raltarel.android.model.decorators

import android.os.Parcel
import android.os.Parcelable

class ArticleIssueReportResolution : ArticleIssueResolution() {

    override val type: ArticleIssueResolutionType
        get() = ArticleIssueResolutionType.NONE

    override fun describeContents(): Int = 0

    /**
     * The int 1 carries no data and only pairs with the readInt in createFromParcel. Changing one
     * side alone would shift every later read from the same Parcel.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<ArticleIssueReportResolution> {
            override fun createFromParcel(parcel: Parcel): ArticleIssueReportResolution {
                parcel.readInt()
                return ArticleIssueReportResolution()
            }

            override fun newArray(size: Int): Array<ArticleIssueReportResolution?> = arrayOfNulls(size)
        }
    }
}
