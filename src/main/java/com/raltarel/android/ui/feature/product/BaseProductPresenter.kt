package com.raltarel.android.ui.feature.product

import account.ServiceRegistry
import app.cart.Cart
import app.cart2.ShoppingCartManager
import app.resources.TaskScheduler
import com.raltarel.android.model.ProductContent
import com.raltarel.android.model.listitems.ReplaceableItem
import com.raltarel.android.ui.widget.SelectedPageManager
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import viewmodel.SchedulerProvider
import java.io.IOException

/**
 * What the product details screen's presenters share: loading the content [T] of one product or
 * recipe from the backend (once, again on [refresh] with force), showing it or the error, and
 * following the cart while the screen is resumed.
 */
abstract class BaseProductPresenter<T : ProductContent>(
    protected val services: ServiceRegistry,
    protected val cartManager: ShoppingCartManager,
    private val schedulers: SchedulerProvider,
    private val taskScheduler: TaskScheduler,
    private val cartChanges: Observable<Cart>,
    private val pageListener: SelectedPageManager
) {
    protected var view: ProductDetailView? = null
    protected var productId: String? = null
    protected var content: T? = null
    protected val disposables = CompositeDisposable()
    private var cartSubscription: Disposable? = null
    private val showCart = Runnable { onCartChanged() }

    /** The picture the header starts at. */
    val imageIndex: Int
        get() = pageListener.selectedPage(productId)

    fun attachView(view: ProductDetailView) {
        this.view = view
    }

    fun detach() {
        view = null
        disposables.clear()
    }

    /** Another product drops the content shown so far. */
    fun loadProduct(productId: String) {
        if (productId != this.productId) {
            this.productId = productId
            content = null
        }
    }

    /** Loads the content unless it is there already (or [force]), then shows it. */
    fun refresh(force: Boolean = false) {
        val id = productId ?: return
        val loaded = content
        if (loaded != null && !force) {
            show(loaded)
            return
        }
        view?.hideError()
        disposables.add(load(id).subscribeOn(schedulers.ioScheduler).observeOn(schedulers.mainThreadScheduler)
            .subscribe({
                if (id != productId) return@subscribe
                content = it
                view?.hideLoading()
                show(it)
            }, {
                if (id != productId) return@subscribe
                view?.hideLoading()
                view?.showError()
            }))
    }

    /** Follows the cart while the screen is in front. */
    fun resume() {
        cartSubscription?.dispose()
        cartSubscription = cartChanges.observeOn(schedulers.mainThreadScheduler).subscribe({ taskScheduler.post(showCart) }, {})
    }

    fun pause() {
        cartSubscription?.dispose()
        taskScheduler.cancel(showCart)
    }

    protected abstract fun load(id: String): Single<T>

    protected open fun show(content: T) {
        view?.hideScaffolding()
        view?.showContent()
    }

    protected open fun onCartChanged() = Unit

    open fun onAlternativeButtonClicked() = Unit

    open fun addProduct(unavailableItem: ReplaceableItem?) = Unit

    open fun removeProduct() = Unit

    open fun addRecipe() = Unit

    /** A failed cart change: the connection toast when offline. */
    protected fun showCartError(e: Throwable) {
        if (e is IOException) view?.showConnectionErrorToast()
    }
}
