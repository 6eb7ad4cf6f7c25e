/*
 * Chooses the concrete ArticleIssueResolution class for a JSON object from its string "type"
 * field, for use as a gson-fire TypeSelector during deserialization. Unknown types fall back to
 * ArticleIssueUnsupportedResolution, so the result is never null.
 */
package app.serialization

import com.raltarel.android.model.decorators.ArticleIssueFreeInBasketResolution
import com.raltarel.android.model.decorators.ArticleIssueRefundResolution
import com.raltarel.android.model.decorators.ArticleIssueReportResolution
import com.raltarel.android.model.decorators.ArticleIssueResolution
import com.raltarel.android.model.decorators.ArticleIssueSubstitutionResolution
import com.raltarel.android.model.decorators.ArticleIssueUnsupportedResolution
import io.gsonfire.TypeSelector
import com.google.gson.JsonElement
import timber.log.Timber

/**
 * Resolves types based on the type property inside of the object.
 * You can add more subtypes by adding an entry to [subtypes]
 */
class ArticleIssueTypeResolver : TypeSelector<ArticleIssueResolution> {
    /**
     * Keys are matched exactly and case-sensitively, so "NONE" yields ArticleIssueReportResolution
     * while "none" falls through to the unsupported class.
     */
    private val subtypes =
        mutableMapOf<String, Class<out ArticleIssueResolution>>(
            "REFUND" to ArticleIssueRefundResolution::class.java,
            "NONE" to ArticleIssueReportResolution::class.java,
            "FREE_IN_BASKET" to ArticleIssueFreeInBasketResolution::class.java,
            "SUBSTITUTED" to ArticleIssueSubstitutionResolution::class.java,
        )

    override fun getClassForElement(readElement: JsonElement): Class<out ArticleIssueResolution> {
        // Throws if the element is not an object or lacks a readable "type"; a missing field gives
        // null, which fails on asString.
        val type = readElement.asJsonObject.get("type").asString
        val clazz = subtypes[type] ?: run {
            Timber.i("No subtype registered for $type")
            ArticleIssueUnsupportedResolution::class.java
        }
        return clazz
    }
}
