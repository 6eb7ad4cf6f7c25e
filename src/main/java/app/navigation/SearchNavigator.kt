/*
 * Navigates within the search graph, which starts at "search", and as a CategoryTreeNavigator
 * opens the search screen.
 */
package app.navigation

import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment
import com.raltarel.android.R
import com.raltarel.android.ui.feature.search.SearchFragment
import profile.editor.CategoryTreeNavigator

class SearchNavigator(
    fragment: NavHostFragment?
): ListNavigator(R.navigation.nav_search_graph,fragment,"search"),
    CategoryTreeNavigator {

    override fun resetModule(startFragmentArguments: Bundle?) {
        // On the category tree, the reset uses the constructor's arguments and ignores
        // startFragmentArguments; elsewhere the inherited reset applies.
        if (navController()?.currentDestination?.id ?: 0 == R.id.category_tree_fragment) {
            resetModuleWithDefaults()
    } else {
        super.resetModule(startFragmentArguments)
    }
    }

    /**
     * A null articleId is passed through unchanged.
     */
    override fun showSearch(articleId:String?){
        navController()?.navigate(
            R.id.search_fragment,
            SearchFragment.createArguments(true, articleId, showPmls = false)
        )
    }

}
