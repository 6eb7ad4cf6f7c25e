/*
 * Renders one article with a delivery issue, dimmed, and below it how that issue was resolved.
 * bind fills the main resolution_item row, then reads the article's delivery-issues decorator.
 * When exactly one issue carries a resolution, showResolution picks a message by resolution type,
 * and for substitutions it fills a container with one row per substitute article. Because the view
 * may be rebound, the known resolution paths and the no-resolution path clear or rebuild that
 * container, so rows from an earlier bind do not remain.
 */
package delivery.issues

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.raltarel.android.R
import com.raltarel.android.model.decorators.ArticleDeliveryIssuesDecorator
import com.raltarel.android.model.decorators.ArticleIssueFreeInBasketResolution
import com.raltarel.android.model.decorators.ArticleIssueRefundResolution
import com.raltarel.android.model.decorators.ArticleIssueReportResolution
import com.raltarel.android.model.decorators.ArticleIssueResolution
import com.raltarel.android.model.decorators.ArticleIssueSubstitutionResolution
import com.raltarel.android.model.decorators.Decorator
import com.raltarel.android.model.listitems.OrderArticle
import com.raltarel.android.ui.feature.delivery.issueresolution.ArticleIssueResolutionItemView

class ArticleIssueResolutionSectionView constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_article_issue_resolution, this)
    }

    fun bind(article: OrderArticle, highlighted: Boolean) {
        findViewById<ArticleIssueResolutionItemView>(R.id.resolution_item).setArticle(article)
        // Every article here is drawn at half opacity whether highlighted or not; highlighted only
        // decides whether the price shows.
        findViewById<ArticleIssueResolutionItemView>(R.id.resolution_item).alpha = 0.5f
        if (highlighted) {
            findViewById<ArticleIssueResolutionItemView>(R.id.resolution_item).showPrice()
        } else {
            findViewById<ArticleIssueResolutionItemView>(R.id.resolution_item).hidePrice()
        }

        // A null decorator passes the nullable cast and leads to the no-resolution branch.
        val articleDecorator = article.getDecorator(Decorator.Type.ARTICLE_DELIVERY_ISSUES) as
                ArticleDeliveryIssuesDecorator?
        articleDecorator?.issues?.singleOrNull()?.resolution?.let {
            showResolution(it)
        } ?: run {
            findViewById<ArticleIssueResolutionItemView>(R.id.resolution_item).hideResolutionText()
            clearResolutionItems()
        }
    }

    private fun showResolution(resolution: ArticleIssueResolution) {
        when (resolution) {
            is ArticleIssueFreeInBasketResolution -> {
                setResolutionMessage(R.string.DeliveryOverview_DeliveryDetail_ArticleIssueResolutionSection_FreeInBasketTitle_COPY)
                clearResolutionItems()
            }
            is ArticleIssueReportResolution -> {
                setResolutionMessage(R.string.DeliveryOverview_DeliveryDetail_ArticleIssueResolutionSection_ReportTitle_COPY)
                clearResolutionItems()
            }
            is ArticleIssueRefundResolution -> {
                setResolutionMessage(R.string.DeliveryOverview_DeliveryDetail_ArticleIssueResolutionSection_RefundTitle_COPY)
                clearResolutionItems()
            }
            is ArticleIssueSubstitutionResolution -> {
                // isRefunded chooses the combined refund-and-substitution title over the plain
                // substitution title.
                val resolutionString = if (resolution.isRefunded) {
                    R.string.DeliveryOverview_DeliveryDetail_ArticleIssueResolutionSection_RefundAndSubstitutionTitle_COPY
                } else {
                    R.string.DeliveryOverview_DeliveryDetail_ArticleIssueResolutionSection_SubstitutionTitle_COPY
                }
                setResolutionMessage(resolutionString)
                // The same message goes to showSubstitutions, which hides it on the main row and
                // shows it on each substitute row instead.
                showSubstitutions(resolution.substitutions, resolutionString)
            }
            else -> Unit
        }
    }

    private fun setResolutionMessage(string: Int) {
        findViewById<ArticleIssueResolutionItemView>(R.id.resolution_item).setResolutionMessage(string)
    }

    private fun showSubstitutions(substitutions: List<OrderArticle>, resolutionMessage: Int?) {
        findViewById<ArticleIssueResolutionItemView>(R.id.resolution_item).hideResolutionText()

        // The subtitle becomes visible even when the list is empty, in which case no rows appear
        // beneath it.
        findViewById<ImageView>(R.id.resolution_items_subtitle).visibility = View.VISIBLE

        // Clearing first stops rows from an earlier bind from piling up; rebinding with two
        // substitutes after three leaves two rows.
        findViewById<LinearLayout>(R.id.resolution_items_container).removeAllViews()
        for (substitution in substitutions) {
            val view = createIssueItem(substitution, resolutionMessage)
            findViewById<LinearLayout>(R.id.resolution_items_container).addView(view)
        }
    }

    private fun clearResolutionItems() {
        findViewById<LinearLayout>(R.id.resolution_items_container).removeAllViews()
        // GONE rather than INVISIBLE, so the hidden subtitle takes up no space.
        findViewById<ImageView>(R.id.resolution_items_subtitle).visibility = View.GONE
    }

    private fun createIssueItem(
        item: OrderArticle,
        resolutionMessage: Int?
    ): ArticleIssueResolutionItemView {
        return ArticleIssueResolutionItemView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setArticle(item)
            // Substitute rows never show a price, unlike the main row, whose price depends on
            // highlighted.
            hidePrice()
            setAmountTheme(R.color.green_1)

            if (resolutionMessage != null) {
                setResolutionMessage(resolutionMessage)
            }
        }
    }
}
