package profile.editor

/**
 * Role of the navigator behind the category tree: opening search from its search bar, optionally
 * with a query.
 */
interface CategoryTreeNavigator : PresenterBase {
    fun showSearch(articleId: String? = null)
}
