package orderarticle

import com.raltarel.android.model.decorators.ArticleIssueReasonType

/**
 * One read-only article row inside an ordered bundle, driven by [OrderLineArticlePresenter].
 */
interface OrderLineArticleView {
    fun setName(name: String)
    fun showName()
    fun hideName()
    fun setQuantity(quantity: String)
    fun showQuantity()
    fun hideQuantity()
    fun setUnitQuantity(unitQuantity: String)
    fun reloadImage()
    fun setImage(imageId: String)
    fun setPlaceholderImage()
    fun setImageTransitionName(name: String)
    fun resetImageState()
    fun showIssue(reason: ArticleIssueReasonType)
    fun showLinkLineTop()
    fun hideLinkLineTop()
    fun showLinkLineBottom()
    fun hideLinkLineBottom()
    fun notifyListenerTapped()
    fun onRemoveClick()
    fun openCategory(articleId: String)
}
