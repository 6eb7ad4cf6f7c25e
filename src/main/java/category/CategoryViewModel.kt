package category

import app.analytics2.AnalyticsTracker
import app.descriptor.ScreenDescriptor
import app.descriptor.ScreenType
import app.features.FeatureFlags
import app.order.banner.BannerSource
import com.raltarel.android.model.decorators.Decorator
import com.raltarel.android.model.listitems.CategoryItem
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Loads a category page for a [BaseCategoryFragment]: without a main category, the top-level
 * categories as tiles; with one, its sub categories (the strip) and a list of each sub category's
 * header followed by its products. Keeps the strip and the list in step while scrolling, selecting
 * and swiping. The placement repository and config manager are held for the page's banners and
 * flags; none of the members called here reads them.
 */
class CategoryViewModel(
    private val homeRepository: HomeRepository,
    private val placementRepository: BannerSource,
    private val categoryRepository: CategoryRepository,
    private val configManager: FeatureFlags
) {
    private var view: BaseCategoryFragment? = null
    private var disposable: Disposable? = null
    private var mainCategoryId: String? = null
    private var mainCategoryName: String? = null
    private var categoryName: String? = null
    private var referrer: String? = null
    private var referrerHref: String? = null
    private var headerImageId: String? = null
    private var decorators: List<Decorator>? = null
    private var showLogo = false

    /** List position of each sub category's header. */
    private var headerPositions: List<Int> = emptyList()
    private var selectedSubCategory = -1

    fun attachView(view: BaseCategoryFragment) {
        this.view = view
    }

    fun detachView() {
        disposable?.dispose()
        view = null
    }

    fun setMainCategoryId(id: String?) { mainCategoryId = id }
    fun setMainCategoryName(name: String?) { mainCategoryName = name }
    fun setCategoryName(name: String?) { categoryName = name }
    fun setReferrer(referrer: String?) { this.referrer = referrer }
    /** The sub category to preselect once the page has loaded (used once). */
    fun setReferrerHref(referrerHref: String?) { this.referrerHref = referrerHref }
    fun setHeaderImageId(id: String?) { headerImageId = id }
    fun setDecorators(decorators: List<Decorator>?) { this.decorators = decorators }
    fun setShowLogo(showLogo: Boolean) { this.showLogo = showLogo }

    fun reloadCategories() = refresh()

    fun refresh() {
        disposable?.dispose()
        val id = mainCategoryId
        val descriptor = AnalyticsTracker.EventBuilder(ScreenType.LISTER)
            .putParam("category_id", id).putParam("from", referrer).buildScreen()
        if (id == null) {
            disposable = homeRepository.categories()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ tops ->
                    view?.onCategoriesLoaded(tops.map { CategoryItem(it.id, it.name).apply { level = 1 } }, descriptor)
                }, { view?.onLoadFailed() })
            return
        }
        disposable = categoryRepository.category(id)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ page -> showPage(page, descriptor) }, { view?.onLoadFailed() })
    }

    private fun showPage(page: CategoryPage, descriptor: ScreenDescriptor) {
        val v = view ?: return
        val subCategories = page.subcategories.map {
            CategoryItem(it.id, it.name).apply { level = 2; headerImageId = this@CategoryViewModel.headerImageId }
        }
        val items = ArrayList<Any>()
        val positions = ArrayList<Int>()
        page.subcategories.forEachIndexed { index, sub ->
            positions.add(items.size)
            items.add(subCategories[index])
            items.addAll(sub.products)
        }
        headerPositions = positions
        selectedSubCategory = -1
        v.onSubCategoriesLoaded(subCategories)
        v.showItems(items, descriptor)
        // The child category asked for is preselected once.
        val child = referrerHref?.let { href -> page.subcategories.indexOfFirst { it.id == href } } ?: -1
        referrerHref = null
        if (child >= 0) select(child, immediate = true)
        referrer?.let { v.onTargetSelected(it) }
    }

    fun clearCategories() {
        disposable?.dispose()
        headerPositions = emptyList()
        selectedSubCategory = -1
        view?.onSubCategoriesLoaded(emptyList())
    }

    fun onCategoryScrolled(position: Int) {
        val index = headerPositions.indexOfLast { it <= position }
        if (index != selectedSubCategory) {
            selectedSubCategory = index
            view?.scrollToSubCategory(index)
        }
    }

    fun onSubCategorySelected(position: Int) = select(position, immediate = false)

    fun onSwipedLeft() {
        if (selectedSubCategory + 1 < headerPositions.size) select(selectedSubCategory + 1, immediate = false)
    }

    fun onSwipedRight() {
        if (selectedSubCategory > 0) select(selectedSubCategory - 1, immediate = false)
    }

    private fun select(index: Int, immediate: Boolean) {
        val position = headerPositions.getOrNull(index) ?: return
        selectedSubCategory = index
        view?.scrollToSubCategory(index)
        view?.scrollToCategory(position, immediate)
    }
}
