/*
 * Drives a cart row. It binds the first article of an order line together with the line's own
 * price, promo and recorded edit modes, and it turns taps into cart operations that carry
 * analytics events. On construction it disables optimistic mode and registers itself as UI,
 * removal and optimistic-state listener on the cart operations object. Results then arrive through
 * the callbacks at the bottom, which mostly hide the delete control and stepper or restore the
 * quantity after loading. bindOrderLine must run before any tap handler, because the handlers read
 * the lateinit orderLine and article.
 */
package app.view

import app.analytics2.AnalyticsTracker
import app.cart4.CartOperations
import app.delivery.EventContexts
import app.descriptor.ActionType
import app.issues.IssueListener
import app.support.EditMode
import app.support.ItemModeRegistry
import com.raltarel.android.model.decorators.ArticleDeliveryIssuesDecorator
import com.raltarel.android.model.decorators.Decorator
import com.raltarel.android.model.decorators.quantity.QuantityDecorator
import com.raltarel.android.model.listitems.ListItem
import com.raltarel.android.model.listitems.OrderArticle
import com.raltarel.android.model.listitems.OrderLine

class CartArticlePresenter(private val cartInteractor: CartOperations,
                           private val cartEditionManager: ItemModeRegistry,
                           analyticsHelper: AnalyticsTracker
) : ArticleRowPresenter(analyticsHelper), CartOperations.CartUiListener, CartOperations.ItemRemovalListener, CartOperations.OptimisticStateListener {

    /**
     * Set only by bindOrderLine; bindViews, bindPrice and every tap handler read it.
     */
    private lateinit var orderLine: OrderLine
    private var issueListener: IssueListener? = null

    init {
        cartInteractor.setOptimisticEnabled(false)
        cartInteractor.uiListener = this
        cartInteractor.removalListener = this
        cartInteractor.setOptimisticListener(this)
    }

    private fun bindDeliveryIssue(model: ListItem) {
        // Only the first issue's reason type is shown. A missing decorator, an empty issue list or
        // a missing reason all lead to hideIssue.
        val issueType = (model.getDecorator(Decorator.Type.ARTICLE_DELIVERY_ISSUES) as ArticleDeliveryIssuesDecorator?)?.issues?.firstOrNull()?.reason?.type
        if (issueType != null) {
            view?.showIssue(issueType)
        } else {
            view?.hideIssue()
        }
    }

    private fun bindQuantity(article: OrderArticle) {
        if (article.hasDecorator(Decorator.Type.QUANTITY)) {
            val quantity = article.getDecorator(Decorator.Type.QUANTITY) as QuantityDecorator?
            view?.setQuantity(quantity?.quantity.toString())
            view?.showQuantity()
        } else {
            view?.hideQuantity()
        }
    }

    private fun bindEditOptions() {
        // Null means no modes were recorded for this line id. QUANTITY and REMOVE are checked
        // separately, so both the warning and the delete control can appear.
        val modes = cartEditionManager.getModes(orderLine.id)
        if (modes != null) {
            if (modes.contains(EditMode.QUANTITY)) {
                view?.showQuantityWarning()
            }
            if (modes.contains(EditMode.REMOVE)) {
                view?.showDelete(false)
            }
        }
    }


    fun bindOrderLine(orderLine: OrderLine, priceVisible: Boolean) {
        // orderLine is assigned before bind() because bind() calls the overridden bindPrice and
        // bindViews, which read it.
        this.orderLine = orderLine
        bind(orderLine.items?.first() as OrderArticle, priceVisible)
        // Runs after bind(), so recorded modes are applied on top of the reset and the
        // immutable-state binding.
        bindEditOptions()
    }

    fun removeArticle() {
        view?.showDelete()
    }

    fun setIssueListener(issueListener: IssueListener?) {
        this.issueListener = issueListener
    }

    override fun onIncreaseClicked() {
        // Immutable lines ignore the tap. Otherwise the stepper is shown, and the QUANTITY mode is
        // recorded or dropped depending on the view's answer.
        if (!orderLine.hasDecorator(Decorator.Type.IMMUTABLE)) {
            view?.showQuantityStepper()
            if (view?.canIncreaseQuantity() == true) {
                cartEditionManager.addMode(orderLine.id, EditMode.QUANTITY)
            } else {
                cartEditionManager.removeMode(orderLine.id, EditMode.QUANTITY)
            }
        }
    }

    override fun onDetailsClicked() {
        // Lines with delivery issues go to the issue listener (nothing happens if none is set),
        // and other lines open article details by id.
        if (article.hasDecorator(Decorator.Type.ARTICLE_DELIVERY_ISSUES)) {
            issueListener?.onShowDetails()
        } else {
            view?.showArticleDetails(article.id)
        }
    }

    override fun onDecreaseClicked() {
        // A missing quantity decorator counts as 0. At quantity 3, one removal is requested
        // without an amount, and loading replaces the quantity until a callback restores it. At
        // quantity 1 or 0, nothing is removed: the stepper path runs and the delete control
        // appears with options.
        val quantity = (article.getDecorator(Decorator.Type.QUANTITY) as QuantityDecorator?)?.quantity ?: 0
        if (quantity > 1) {
            val builder = AnalyticsTracker.EventBuilder(ActionType.REMOVE_PRODUCT)
                    .putParam("product_id", article.id, true)
                    .setScreenDescriptor(orderContext)
            // Null line decorators are passed as an empty list, so the event is still built.
            EventContexts.addDecoratorContexts(builder, orderLine.decorators ?: emptyList())
            cartInteractor.removeItem(article, builder = builder)
            view?.hideQuantity()
            view?.showLoading()
        } else {
            onIncreaseClicked()
            view?.showDelete()
        }
    }

    override fun onRemoveClicked() {
        removeArticle()
    }

    override fun onAddClicked() {
        val builder = AnalyticsTracker.EventBuilder(ActionType.ADD_PRODUCT)
                .putParam("product_id", article.id, true)
                .setScreenDescriptor(orderContext)
        EventContexts.addDecoratorContexts(builder, orderLine.decorators ?: emptyList())
        cartInteractor.addItemToCart(article, builder = builder)
        view?.hideQuantity()
        view?.showLoading()
    }


    override fun onRemoveAllClicked() {
        val builder = AnalyticsTracker.EventBuilder(ActionType.REMOVE_PRODUCT)
                .setScreenDescriptor(orderContext)
                .putParam("product_id", article.id, true)
        EventContexts.addDecoratorContexts(builder, orderLine.decorators ?: emptyList())
        // The amount is the full current quantity, and it is 0 when the decorator is missing.
        val amount = (article.getDecorator(Decorator.Type.QUANTITY) as QuantityDecorator?)?.quantity ?: 0
        cartInteractor.removeItem(article, amount, builder = builder)
    }

    override fun bindViews() {
        // The promo label comes from the line's decorators, and the remaining bindings read the
        // article's.
        bindPromoLabel(orderLine)
        bindUnitQuantity(article)
        bindQuantity(article)
        bindImmutableState(article)
        bindDeliveryIssue(article)
    }

    override fun bindPrice() {
        // The price comes from the line, not the article, so it reflects the line's totals.
        bindPrice(orderLine.totalPrice, orderLine.originalPrice)
    }

    //cart interactor
    override fun onRemoveStarted() {
        // While a removal runs the row shows as unavailable and the cart options are offered.
        view?.showUnavailable()
        view?.showCartOptions()
    }

    override fun onNetworkUnavailable() {
        // Network loss, remove errors, successful removes and remove-only checks all close both
        // the delete control and the stepper.
        view?.hideDeleteControl()

        view?.hideQuantityStepper()
    }

    override fun onCartMismatch() {
        view?.hideDeleteControl()
    }

    override fun onRemoveError() {
        view?.hideDeleteControl()
        view?.hideQuantityStepper()
    }

    override fun onItemAddFinished() {
        // Ends the loading state set by onAddClicked or onDecreaseClicked and shows the quantity
        // again.
        view?.hideDeleteControl()
        view?.hideLoading()
        view?.showQuantity()
    }

    override fun onRemoveSucceeded() {
        view?.hideDeleteControl()
        view?.hideQuantityStepper()
    }

    override fun onProductChanged() {
        view?.hideDeleteControl()
    }

    override fun onRemoveOnlyChecked() {
        view?.hideDeleteControl()
        view?.hideQuantityStepper()
    }

    override fun onAddError() {
        view?.hideDeleteControl()
    }

    override fun onAddStarted() {
        view?.showUnavailable()
    }

    override fun onOptimisticBlocked() {
        view?.hideDeleteControl()
    }

    override fun onCartRefreshed() {
        // A cart refresh undoes loading in the same way as a finished add, so a pending removal is
        // also cleared here.
        view?.hideDeleteControl()
        view?.hideLoading()
        view?.showQuantity()
    }
}
