package orderarticle

import app.presenter.WeakViewPresenter
import com.raltarel.android.model.decorators.ArticleDeliveryIssuesDecorator
import com.raltarel.android.model.decorators.Decorator
import com.raltarel.android.model.decorators.quantity.QuantityDecorator
import com.raltarel.android.model.listitems.OrderArticle

/**
 * Binds one article of an ordered bundle. The link lines join the rows of one bundle: the first
 * row has no line above it and the last row none below it.
 */
class OrderLineArticlePresenter : WeakViewPresenter<OrderLineArticleView>() {

    private var article: OrderArticle? = null

    fun bind(article: OrderArticle, isFirstItem: Boolean, isLastItem: Boolean) {
        this.article = article
        val view = view ?: return

        if (isFirstItem) view.hideLinkLineTop() else view.showLinkLineTop()
        if (isLastItem) view.hideLinkLineBottom() else view.showLinkLineBottom()

        val name = article.name ?: ""
        view.setName(name)
        if (name.isEmpty()) view.hideName() else view.showName()

        view.setImageTransitionName(article.id)
        view.reloadImage()
        val imageId = article.imageIds?.firstOrNull()
        if (imageId.isNullOrEmpty()) view.setPlaceholderImage() else view.setImage(imageId)

        val quantity = article.getDecorator<QuantityDecorator>(Decorator.Type.QUANTITY)
        if (quantity != null) {
            view.setQuantity(quantity.quantity.toString())
            view.showQuantity()
        } else {
            view.hideQuantity()
        }

        view.setUnitQuantity(article.unitQuantity ?: "")

        view.resetImageState()
        val issue = article.getDecorator<ArticleDeliveryIssuesDecorator>(Decorator.Type.ARTICLE_DELIVERY_ISSUES)
            ?.issues?.firstOrNull()?.reason?.type
        if (issue != null) {
            view.showIssue(issue)
        }
    }

    /**
     * The amount of a bundle article cannot be changed on its own; a tap on it goes to the
     * bundle's remove handling.
     */
    fun onAmountClick() {
        view?.onRemoveClick()
    }

    /**
     * An article with a delivery issue tells the listener (issue details); any other article
     * opens its product page.
     */
    fun onProductDetailClick() {
        val article = article ?: return
        if (article.hasDecorator(Decorator.Type.ARTICLE_DELIVERY_ISSUES)) {
            view?.notifyListenerTapped()
        } else {
            view?.openCategory(article.id)
        }
    }
}
