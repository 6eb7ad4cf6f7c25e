/*
 * Drives the category tree screen when a view attaches. Each attach records a search screen view
 * with analytics. It then shows the search bar only if the feature flag was on, and hands the view
 * the arguments for the root category page.
 */
package app.categorytree

import app.analytics2.AnalyticsTracker
import app.descriptor.ScreenType
import app.features.FeatureFlags
import app.presenter.WeakViewPresenter
import com.raltarel.android.ui.feature.page.PageFusionFragment
import navigation.PresentationStyle

class CategoryTreePresenter(
    private val analyticsHelper: AnalyticsTracker,
    featureProvider: FeatureFlags
) :
    WeakViewPresenter<CategoryTreeView>() {
    /**
     * This is read once at construction, so a flag change afterwards has no effect on this
     * presenter.
     */
    private val recipeSearchEnabled = featureProvider.isFeatureEnabled("PPP_RECIPE_SEARCH")

    /**
     * Each call tracks the screen again, so attaching repeatedly records several screen views.
     */
    override fun attachView(view: CategoryTreeView) {
        super.setView(view)
        val screen = AnalyticsTracker.EventBuilder(ScreenType.SEARCH).buildScreen()
        analyticsHelper.trackScreen(screen)
        if (recipeSearchEnabled) {
            view.showSearchBar()
        }
        view.showCategoryTree(
            PageFusionFragment.buildArguments(
                "category-tree-root", presentationMode = PresentationStyle.ROOT
            )
        )
    }
}
