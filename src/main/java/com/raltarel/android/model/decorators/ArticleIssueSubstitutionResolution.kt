/*
 * A resolution of type SUBSTITUTED that records whether the issue was also refunded, along with
 * the OrderArticle substitutes. Its priority starts from the SUBSTITUTED value of 30 and is
 * adjusted by the flag, and isRefunded mirrors that flag. writeToParcel writes the flag as 0 or 1,
 * then a count, then each substitute, and the CREATOR reads them back in that order.
 */
package com.raltarel.android.model.decorators

import android.os.Parcel
import android.os.Parcelable
import com.raltarel.android.model.listitems.OrderArticle

data class ArticleIssueSubstitutionResolution(
    val refunded: Boolean,
    val substitutions: List<OrderArticle>
) : ArticleIssueResolution() {

    override fun describeContents(): Int {
        return 0
    }

    // Substitutions that were not refunded rank one above refunded ones
    override val priority: Int
        get() {
            // For example, refunded gives 30 and not refunded gives 31; both stay below
            // UNSUPPORTED at 40 and above REFUND at 20.
            return if (refunded) {
                super.priority
            } else {
                super.priority + 1
            }
        }

    override val type: ArticleIssueResolutionType
        get() {
            return ArticleIssueResolutionType.SUBSTITUTED
        }

    override val isRefunded: Boolean
        get() {
            return refunded
        }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(if (refunded) 1 else 0)
        out.writeInt(substitutions.size)
        for (substitution in substitutions) {
            substitution.writeToParcel(out, flags)
        }
    }

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<ArticleIssueSubstitutionResolution> {
            override fun createFromParcel(parcel: Parcel): ArticleIssueSubstitutionResolution {
                // Any nonzero int reads as true, which matches the 1 written for a refunded
                // resolution.
                val refunded = parcel.readInt() != 0
                val size = parcel.readInt()
                val substitutions = ArrayList<OrderArticle>(size)
                for (i in 0 until size) {
                    val substitution = OrderArticle.CREATOR.createFromParcel(parcel)
                    substitutions.add(substitution)
                }
                return ArticleIssueSubstitutionResolution(refunded, substitutions)
            }

            override fun newArray(size: Int): Array<ArticleIssueSubstitutionResolution?> = arrayOfNulls(size)
        }
    }
}
