package category

import account.ServiceRegistry
import io.reactivex.rxjava3.core.Single

/** One category page from the category service. */
class CategoryRepository {
    fun category(categoryId: String): Single<CategoryPage> = ServiceRegistry.categoryService.getCategory(categoryId)
}

/** The top-level categories (the home of the category pages). */
class HomeRepository {
    fun categories(): Single<List<CategoryPage>> = ServiceRegistry.categoryService.getCategories()
}
