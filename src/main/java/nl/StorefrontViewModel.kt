package nl

import category.HomeRepository
import com.raltarel.android.model.listitems.CategoryItem
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import timber.log.Timber

/**
 * Loads the storefront's top-level categories from the backend and hands them to the attached
 * [StorefrontView] as tabs, selecting the tab of the asked category (none when it is unknown).
 */
class StorefrontViewModel(private val homeRepository: HomeRepository) {
    private var view: StorefrontView? = null
    private var loading: Disposable? = null

    fun attachView(view: StorefrontView) {
        this.view = view
    }

    fun detachView() {
        loading?.dispose()
        view = null
    }

    fun loadStorefront(categoryId: String? = null, comingFromLaunch: Boolean = false) {
        loading?.dispose()
        view?.showLoadingState()
        loading = homeRepository.categories()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ pages ->
                view?.hideLoadingState()
                if (pages.isEmpty()) {
                    view?.showEmptyState()
                } else {
                    val categories = pages.map { CategoryItem(it.id, it.name) }
                    val position = categories.indexOfFirst { it.id == categoryId }.takeIf { it >= 0 }
                    view?.showCategories(categories, position, position)
                }
            }, {
                Timber.w(it, "Storefront categories could not be loaded (from launch: %s)", comingFromLaunch)
                view?.hideLoadingState()
                view?.showEmptyState()
                view?.retryLoad()
            })
    }

    /** A delivery map was asked for without a delivery id: there is nothing to show. */
    fun onDeliveryMissing() {
        Timber.w("Delivery map asked for without a delivery id")
    }
}
