/*
 * A stateless resolution that reports the FREE_IN_BASKET type. Its inherited priority is therefore
 * that entry's value, 10, and isRefunded stays false.
 */
package com.raltarel.android.model.decorators

import android.os.Parcel
import android.os.Parcelable

class ArticleIssueFreeInBasketResolution : ArticleIssueResolution() {
    override val type: ArticleIssueResolutionType
        get() = ArticleIssueResolutionType.FREE_IN_BASKET

    override fun describeContents(): Int = 0

    /**
     * Nothing needs saving, but the placeholder int 1 gives the CREATOR a matching value to read
     * and discard.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<ArticleIssueFreeInBasketResolution> {
            override fun createFromParcel(parcel: Parcel): ArticleIssueFreeInBasketResolution {
                parcel.readInt()
                return ArticleIssueFreeInBasketResolution()
            }

            override fun newArray(size: Int): Array<ArticleIssueFreeInBasketResolution?> = arrayOfNulls(size)
        }
    }
}
