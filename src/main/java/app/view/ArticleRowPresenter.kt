/*
 * Binds one order article to the attached row view and gives subclasses click hooks and binding
 * steps to override. bind() resets the row only when an article with a different id arrives. It
 * then stores the article and price flag, and sets the transition name, the name and the first
 * image. Next it either calls the overridable bindPrice() or hides every price element, and it
 * always ends with the overridable bindViews(). Subclasses pass their own price values and
 * decorated models to the protected helpers. Each view call goes through view?, so with no view
 * attached the stored state still changes while the UI does not.
 */
package app.view

import app.analytics2.AnalyticsTracker
import app.descriptor.ScreenDescriptor
import app.presenter.WeakViewPresenter
import com.raltarel.android.model.PicnicColor
import com.raltarel.android.model.decorators.Decorator
import com.raltarel.android.model.decorators.LabelDecorator
import com.raltarel.android.model.decorators.UnitQuantityDecorator
import com.raltarel.android.model.decorators.labels.PromoDecorator
import com.raltarel.android.model.listitems.ListItem
import com.raltarel.android.model.listitems.OrderArticle

open class ArticleRowPresenter(
        private val analyticsHelper: AnalyticsTracker) : WeakViewPresenter<ArticleRowView>() {
    /**
     * Set only by bind(), so a subclass that reads it before the first bind throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var article: OrderArticle
    var orderContext: ScreenDescriptor? = null
    private var priceVisible: Boolean = false

    /**
     * These hooks do nothing here, and a subclass overrides the ones its row supports.
     */
    open fun onIncreaseClicked() {}
    open fun onDetailsClicked() {}
    open fun onDecreaseClicked() {}
    open fun onRemoveClicked() {}
    open fun onAddClicked() {}
    open fun onRemoveAllClicked() {}

    /**
     * Clears delete, original price, stepper, quantity controls and loading left over from the
     * previous article on this row.
     */
    private fun resetViews() {
        view?.hideDeleteControl()
        view?.hideOriginalPrice()
        view?.hideQuantityStepper()
        view?.resetQuantityControls()
        view?.hideLoading()
    }

    private fun bindImage(imageId: String) {
        // The image is cleared before either branch, so the previous article's image never stays
        // visible under a new one.
        view?.clearImage()
        if (imageId.isEmpty()) {
            view?.hideImage()
        } else {
            view?.setImage(imageId)
        }
    }

    private fun bindName(name: String) {
        view?.setName(name)
        if (name.isEmpty()) {
            view?.hideName()
        } else {
            view?.showName()
        }
    }

    /**
     * Runs last in bind(), after article is stored, so overrides can read it.
     */
    protected open fun bindViews() {}

    protected fun bindPromoLabel(model: ListItem) {
        // A promo wins over a plain label: an item carrying both decorators shows only the promo
        // text, in black on yellow.
        val promo = model.getDecorator(Decorator.Type.PROMO) as PromoDecorator?
        val label = model.getDecorator(Decorator.Type.LABEL) as LabelDecorator?
        if (promo != null) {
            view?.showLabel(promo.text, PicnicColor.BLACK, PicnicColor.YELLOW2)
        } else if (label != null) {
            view?.showLabel(label.text, PicnicColor.WHITE, PicnicColor.RED1)
        } else {
            view?.hidePromoLabel()
        }
    }

    protected fun bindUnitQuantity(model: ListItem) {
        if (model.hasDecorator(Decorator.Type.UNIT_QUANTITY)) {
            val unitQuantity = model.getDecorator(
                    Decorator.Type.UNIT_QUANTITY) as UnitQuantityDecorator?
            view?.setUnitQuantity(unitQuantity?.unitQuantityText)
        }
    }

    protected open fun bindPrice() {}

    protected fun bindPrice(totalPrice: Int?, originalPrice: Int?) {
        // With totalPrice 250 and originalPrice 300, the original price is set and shown, then
        // showTotalPrice(250, true) runs. With originalPrice null or 0, the price section is
        // hidden and showTotalPrice(250, false) follows. A null totalPrice returns early and skips
        // updatePriceLayout.
        when {
            totalPrice == null -> {
                view?.hidePriceSection()
                view?.hideTotalPrice()
                return
            }
            originalPrice != null && originalPrice > 0 -> {
                view?.setOriginalPrice(originalPrice)
                view?.showOriginalPrice()
            }
            else -> view?.hidePriceSection()
        }
        view?.showTotalPrice(totalPrice, originalPrice != null && originalPrice > 0)
        view?.updatePriceLayout()
    }

    protected fun bindImmutableState(model: ListItem) {
        // Immutable items show as unavailable with a hint, and any other item gets its delete
        // control hidden and its stepper enabled.
        if (model.hasDecorator(Decorator.Type.IMMUTABLE)) {
            view?.showUnavailable()
            view?.showImmutableHint()
        } else {
            view?.hideDeleteControl()
            view?.showStepperEnabled()
        }
    }

    fun bind(article: OrderArticle, priceVisible: Boolean) {
        // Rebinding the same id skips the reset, so a loading indicator or stepper already on
        // screen for that article survives a refresh.
        if (!this::article.isInitialized || this.article.id != article.id) {
            resetViews()
        }
        this.article = article
        this.priceVisible = priceVisible
        // Null id, name or image list become empty strings, which hide the name and the image.
        view?.setImageTransitionName(article.id ?: "")
        bindName(article.name ?: "")
        bindImage(article.imageIds?.firstOrNull() ?: "")
        if (priceVisible) {
            bindPrice()
        } else {
            view?.hidePriceSection()
            view?.hideTotalPrice()
        }
        bindViews()
    }
}
