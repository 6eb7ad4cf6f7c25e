/*
 * A stateless resolution of type UNSUPPORTED. This gives it the highest priority in the type enum,
 * 40, while isRefunded stays false.
 */
package com.raltarel.android.model.decorators

import android.os.Parcel
import android.os.Parcelable

class ArticleIssueUnsupportedResolution : ArticleIssueResolution() {
    override val type: ArticleIssueResolutionType
        get() = ArticleIssueResolutionType.UNSUPPORTED

    override fun describeContents(): Int = 0

    /**
     * A single placeholder int is written, and the CREATOR reads it back and discards it, which
     * keeps both sides of the Parcel in step.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<ArticleIssueUnsupportedResolution> {
            override fun createFromParcel(parcel: Parcel): ArticleIssueUnsupportedResolution {
                parcel.readInt()
                return ArticleIssueUnsupportedResolution()
            }

            override fun newArray(size: Int): Array<ArticleIssueUnsupportedResolution?> = arrayOfNulls(size)
        }
    }
}
