/*
 * A stateless resolution of type REFUND with inherited priority 20. It is the only parameterless
 * resolution here that overrides isRefunded to true.
 */
package com.raltarel.android.model.decorators

import android.os.Parcel
import android.os.Parcelable

class ArticleIssueRefundResolution : ArticleIssueResolution() {

    override val isRefunded: Boolean
        get() = true

    override val type: ArticleIssueResolutionType
        get() = ArticleIssueResolutionType.REFUND

    override fun describeContents(): Int = 0

    /**
     * The int only keeps the CREATOR's single readInt aligned; its value is never used on reading.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<ArticleIssueRefundResolution> {
            override fun createFromParcel(parcel: Parcel): ArticleIssueRefundResolution {
                parcel.readInt()
                return ArticleIssueRefundResolution()
            }

            override fun newArray(size: Int): Array<ArticleIssueRefundResolution?> = arrayOfNulls(size)
        }
    }
}
