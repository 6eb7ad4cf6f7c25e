/*
 * Abstract presenter that passes cart item counts to subclasses through onCartCountChanged and
 * makes sure a cart gets loaded. setView subscribes to the count stream and fetches the cart at
 * once if none is held. detach instead queues a delayed check through DelayedTask. Both
 * subscriptions go into the inherited disposables.
 */
package basket

import app.cart2.ShoppingCartManager
import app.cart4.CartOperations
import app.presenter.WeakViewPresenter
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import app.resources.TaskScheduler
import app.scheduling.DelayedTask

abstract class BaseBasketPresenter<T : Any>(
    private val cartInteractor: CartOperations,
    private val cartControl: ShoppingCartManager,
    scheduler: TaskScheduler
) : WeakViewPresenter<T>() {
    private val updateDebouncer: DelayedTask =
        DelayedTask(scheduler) { refreshIfNeeded() }

    private fun refreshIfNeeded() {
        if (!cartControl.hasCart()) {
            refreshCart()
        }
    }

    private fun refreshCart() {
        if (!cartControl.hasCart()) {
            // Only an error handler is passed, so the fetched cart is not read here and failures
            // are dropped; the fetch is wanted only for its effect on cartControl.
            val subscription = cartControl.retrieveShoppingCart().subscribeBy({ _ -> })
            subscription.addTo(disposables)
        }
    }

    protected abstract fun onCartCountChanged(cartCount: Int)

    override fun setView(view: T) {
        super.setView(view)
        val subscription = cartInteractor.itemCountObservable.subscribeBy(
            onError = { _ -> },
            onNext = { onCartCountChanged(it) }
        )
        subscription.addTo(disposables)
        refreshIfNeeded()
    }

    override fun detach() {
        super.detach()
        // The check runs later through the task scheduler, so a missing cart is still requested
        // after the view is gone.
        updateDebouncer.schedule()
    }

}
