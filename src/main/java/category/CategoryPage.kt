package category

/** A category as the category service sends it: its sub categories, each with its products. */
class CategoryPage(
    val id: String = "",
    val name: String = "",
    val subcategories: List<SubCategory> = emptyList()
) {
    class SubCategory(val id: String = "", val name: String = "", val products: List<CategoryProduct> = emptyList())
}

/** A product listed in a category; [price] in cents. */
class CategoryProduct(val id: String = "", val name: String = "", val price: Int = 0)
