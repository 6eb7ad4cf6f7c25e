/*
 * Lists the two display calls the category tree presenter makes on its view.
 */
package app.categorytree

import android.os.Bundle

interface CategoryTreeView {
    fun showSearchBar()
    fun showCategoryTree(page: Bundle)
}
