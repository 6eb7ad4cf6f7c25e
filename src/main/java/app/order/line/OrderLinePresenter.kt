/*
 * Binds one order line to its view. bind stores the line and its sub-items, then fills the price
 * area or hides it when prices are off, and last picks a label from the line's decorators. The
 * presenter keeps the line it last bound and talks to the view only through show, hide and set
 * calls.
 */
package app.order.line

import app.presenter.WeakViewPresenter
import com.raltarel.android.model.PicnicColor
import com.raltarel.android.model.decorators.Decorator
import com.raltarel.android.model.decorators.LabelDecorator
import com.raltarel.android.model.decorators.labels.PromoDecorator
import com.raltarel.android.model.listitems.ListItem
import com.raltarel.android.model.listitems.OrderLine

class OrderLinePresenter : WeakViewPresenter<OrderLineView>() {
    private var orderLine: OrderLine? = null
    private var subItems: List<ListItem> = emptyList()

    fun bind(line: OrderLine, showPrice: Boolean) {
        orderLine = line
        subItems = line.items ?: emptyList()
        view?.setSubItems(subItems)

        if (showPrice) {
            bindPrice(orderLine)
        } else {
            view?.hideOriginalPrice()
            view?.hidePrice()
        }

        bindLabel(orderLine)
    }

    /**
     * A missing total hides both prices, even when showPrice is true.
     */
    private fun bindPrice(orderLine: OrderLine?) {
        val totalPriceCents = orderLine?.totalPrice
        if (totalPriceCents == null) {
            view?.hideOriginalPrice()
            view?.hidePrice()
            return
        }

        val originalPrice = orderLine?.originalPrice ?: 0
        // A null or zero original price counts as no discount. For example, original 250 and total
        // 199 shows 250 struck through and calls setTotalPrice(199, true).
        val hasDiscount = originalPrice > 0
        if (hasDiscount) {
            view?.setOriginalPrice(originalPrice)
            view?.showStrikethroughPrice()
        } else {
            view?.hideOriginalPrice()
        }

        view?.setTotalPrice(totalPriceCents, hasDiscount)
        view?.showPrice()
    }

    private fun bindLabel(orderLine: OrderLine?) {
        processDecorators(orderLine)
    }

    private fun processDecorators(orderLine: OrderLine?) {
        // bind assigns orderLine before this runs, so the non-null assertions hold on that path. A
        // promo decorator wins over a plain label when both exist.
        val promoDecorator = orderLine!!.getDecorator<PromoDecorator>(Decorator.Type.PROMO)
        val labelDecorator = orderLine!!.getDecorator<LabelDecorator>(Decorator.Type.LABEL)
        if (promoDecorator != null) {
            view?.showLabel(promoDecorator.text, PicnicColor.BLACK, PicnicColor.YELLOW2)
        } else if (labelDecorator != null) {
            view?.showLabel(labelDecorator.text, PicnicColor.WHITE, PicnicColor.RED1)
        } else {
            view?.hideLabel()
        }
    }
}
