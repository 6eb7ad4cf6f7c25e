package com.raltarel.android.ui.fragment.list.saleable.tab

import account.AccountManager
import api.ProductlistApi
import app.analytics2.AnalyticsTracker
import app.cart2.ShoppingCartManager
import app.descriptor.ScreenDescriptor
import app.descriptor.ScreenType
import category.CategoryPage
import category.CategoryRepository
import com.raltarel.android.model.listitems.CategoryItem
import com.raltarel.android.ui.fragment.list.saleable.TabFragmentListener
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Loads one category for a [CategoryTabFragment] from the category service: a list of each sub
 * category's header followed by its products, shown with the loading and error states; a tab
 * without a category, or with one the service does not know, shows the error. While the tab is
 * active its lister screen is tracked once. The cart, product and user services are held for the
 * tab's product actions; none of the members called here reads them.
 */
class CategoryTabPresenter(
    private val categoryService: CategoryRepository,
    private val cartService: ShoppingCartManager,
    private val analyticsService: AnalyticsTracker,
    private val productService: ProductlistApi,
    private val userService: AccountManager
) {
    private var view: TabFragmentListener? = null
    private var categoryId: String? = null
    private var categoryName: String? = null
    private var selectedCategoryId: String? = null
    private var disposable: Disposable? = null
    private var page: CategoryPage? = null
    private var items: List<Any> = emptyList()
    private var descriptor: ScreenDescriptor? = null
    private var active = false

    fun attachView(view: TabFragmentListener) {
        this.view = view
    }

    fun setCategory(categoryId: String?) {
        if (categoryId != this.categoryId) page = null
        this.categoryId = categoryId
    }

    fun setCategoryName(categoryName: String?) {
        this.categoryName = categoryName
    }

    /** Loads the category unless it is loaded or loading; a visible tab is then active. */
    fun resume(userVisible: Boolean) {
        if (page == null && disposable == null) load()
        if (userVisible && page != null) activate(false)
    }

    fun retryLoading() {
        disposable?.dispose()
        disposable = null
        load()
    }

    /** Drops a load that has not finished; the next resume starts it again. */
    fun cancelPendingLoading() {
        disposable?.dispose()
        disposable = null
    }

    fun stopLoading() {
        cancelPendingLoading()
        view?.hideLoadingState()
    }

    fun pause() {
        deactivate()
    }

    /** Tracks the tab's screen, once per activation (again when [force]). */
    fun activate(force: Boolean) {
        val screen = descriptor ?: return
        if (active && !force) return
        active = true
        analyticsService.trackScreen(screen)
    }

    fun deactivate() {
        active = false
    }

    /** Scrolls the list to the header of the sub category [categoryId] (once loaded, if not yet). */
    fun setSelectedCategory(categoryId: String) {
        selectedCategoryId = categoryId
        scrollToSelected()
    }

    private fun scrollToSelected() {
        val id = selectedCategoryId ?: return
        val position = items.indexOfFirst { it is CategoryItem && it.id == id }
        if (position >= 0) view?.smoothScrollToPosition(position)
    }

    private fun load() {
        val v = view ?: return
        v.hideErrorState()
        val id = categoryId
        if (id == null) {
            v.showErrorState()
            return
        }
        v.showLoadingState()
        disposable = categoryService.category(id)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ loaded ->
                disposable = null
                show(loaded)
            }, {
                disposable = null
                view?.hideLoadingState()
                view?.showErrorState()
            })
    }

    private fun show(loaded: CategoryPage) {
        val v = view ?: return
        page = loaded
        val subCategories = loaded.subcategories.map { CategoryItem(it.id, it.name).apply { level = 2 } }
        val list = ArrayList<Any>()
        loaded.subcategories.forEachIndexed { index, sub ->
            list.add(subCategories[index])
            list.addAll(sub.products)
        }
        items = list
        descriptor = AnalyticsTracker.EventBuilder(ScreenType.LISTER).putParam("category_id", loaded.id).buildScreen()
        v.hideLoadingState()
        v.updateTitle(categoryName ?: loaded.name)
        v.onCategoryItems(subCategories)
        v.onItemsLoaded(list, descriptor!!)
        scrollToSelected()
    }
}
