/*
 * Adds list-item handling to BaseNavigator for graphs that show item lists. Requests about
 * unavailable items and links go to the first ToolbarFragment in the nav host. A replacement opens
 * either a product or the alternatives sublist. Because the class implements ListItemEditView,
 * BaseNavigator.openReplaceableItem routes to replaceItem here.
 */
package app.navigation

import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.NavOptions
import app.injection2.ResultListener
import com.raltarel.android.R
import com.raltarel.android.model.listitems.ListItem
import com.raltarel.android.model.listitems.ReplaceableItem
import com.raltarel.android.model.listitems.SingleArticleItem
import com.raltarel.android.ui.feature.alternative.AlternativeSublistFragment
import extensions.applySlideAnimations
import profile.editor.ListItemEditView
import timber.log.Timber

abstract class ListNavigator(
    graphId: Int,
    fragment: NavHostFragment? = null,
    startDestination:String? = null,
    startDestinationArgs: Bundle? = null
):BaseNavigator(fragment,startDestinationArgs,startDestination,graphId),ListItemEditView {

    /**
     * Pushes the alternatives sublist onto the current graph with slide animations; nothing
     * happens when the host has no controller.
     */
    private fun showAlternatives(product: ReplaceableItem, contentId: String?) {
        val arguments = AlternativeSublistFragment.createArguments(product, contentId)
        navController()?.navigate(
            R.id.alternatives_sublist_fragment,
            arguments,
            NavOptions.Builder().applySlideAnimations()
        )
    }

    /**
     * Asks the first ToolbarFragment among the host's children to explain why the item is
     * unavailable; lookup failures are only logged.
     */
    override fun addItem(item: ListItem) {
        try {
            navHostFragment2.childFragmentManager.fragments
                .let { fragments ->
                    findNavigableFragment(fragments)?.showUnavailabilityExplanation(item)
                }
        } catch (e: Exception) {
            Timber.e(e, "Unable to retrieve current fragment from NavHostFragment.")
        }
    }

    /**
     * True only when the first ToolbarFragment is a ResultListener, which then receives the link;
     * false when there is none or it is not a listener.
     */
    fun openLink(link: String): Boolean {
        return navHostFragment2.childFragmentManager.fragments.let { fragments ->
                findNavigableFragment(fragments) as? ResultListener
            }?.apply { this.onResult(link) } != null
    }

    override fun replaceItem(replaceableItem: ReplaceableItem?, contentId: String?,
                             onProductDetailsOpen:(String)->Unit
                             ) {
        // Once the host's state is saved, navigation is skipped, since fragment transactions are
        // not allowed then.
        if (navHostFragment2.childFragmentManager.isStateSaved) return
        // Example: a single SingleArticleItem replacement opens its product through the callback,
        // two or more open the alternatives sublist, and none does nothing.
        replaceableItem?.getReplacements()?.let { replacements ->
            when (replacements.size) {
                0 -> return
                1 -> (replacements.lastOrNull() as? SingleArticleItem)?.let { onClick ->

                    onProductDetailsOpen(onClick.id)
                } ?: return
                else -> showAlternatives(
                    replaceableItem, contentId
                )
            }
        } ?: return
    }
}
