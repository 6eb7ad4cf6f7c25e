package storefront

import categoryheader.CategoryHeader
import com.raltarel.android.model.listitems.ReplaceableItem

/**
 * The storefront's navigator as the older storefront screens see it: the current navigator
 * (NavigationManager.getHost()) or the base presenter's root view model, cast to this type.
 * Each caller asks it only for the members below; screens not under a storefront navigator get
 * null from the cast and skip the call.
 */
interface StorefrontRootViewModel {

    // ---- members used by ui/fragment/list/saleable/CategoryFragment and ui/activity/sublist/SublistFragment (lst) ----

    /** Opens the category page of [categoryHeader]; [href] is the category's LIST link, if any. */
    fun openCategory(categoryHeader: CategoryHeader, href: String?)

    /** True when the category page is shown without a toolbar (SublistFragment's header mode). */
    fun isFlagSet(): Boolean

    // ---- end of lst members ----

    // ---- members used by ui/feature/product/ProductDetailsFragment (pdf) ----

    /**
     * Shows the replacements of an unavailable [item] ([source]: where it was chosen); a single
     * replacement product is handed to [onProductDetailsOpen] with its article id instead.
     */
    fun openReplaceableItem(item: ReplaceableItem, source: String, onProductDetailsOpen: (String) -> Unit)

    // ---- end of pdf members ----
}
