package app.badge

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import app.cart4.CartOperations
import app.instance.InstanceHolder
import basket.BasketPriceView
import basket.OnMeasuredListener
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.subscribeBy

/**
 * The cart tab's price balloon (PRICE_BALLOON decorator): holds the basket price pill and keeps it
 * at the cart's checkout total while attached to a window.
 */
class CartBadgeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    val priceBadge: BasketPriceView = BasketPriceView(context)

    private val cartInteractor: CartOperations by lazy {
        InstanceHolder.getInstance().provideUserRepository()
    }

    private var priceSubscription: Disposable? = null

    init {
        addView(priceBadge, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    /**
     * Told each time the price pill is measured, so the tab can place the balloon.
     */
    fun setBasketPriceListener(listener: OnMeasuredListener?) {
        priceBadge.listener = listener
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        priceSubscription?.dispose()
        priceSubscription = cartInteractor.cartObservable
            .map { cart -> cart.checkoutTotalPrice }
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = { }, onNext = { price -> priceBadge.setBasketPrice(price) })
    }

    override fun onDetachedFromWindow() {
        priceSubscription?.dispose()
        priceSubscription = null
        super.onDetachedFromWindow()
    }
}
