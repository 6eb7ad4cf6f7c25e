package tracking

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics2.AnalyticsTracker
import app.descriptor.ActionType
import app.descriptor.ContextDescriptor
import app.descriptor.ScreenDescriptor
import app.features.FeatureFlags
import gl.SectionArticleItem
import recycler.DelegateAdapter

/**
 * Reports which recipe articles the recipe details list shows: [start] sends one VIEW_SECTION event
 * with the article ids of the attached list, on the page set with [setPage], with the contexts
 * given to [track]; [stop] ends it (later [start]s need new contexts). [release] drops the list.
 */
class RecipeDetailsTracker(
    private val analyticsTracker: AnalyticsTracker,
    private val featureProvider: FeatureFlags
) {
    private var page: ScreenDescriptor? = null
    private var contexts: List<ContextDescriptor> = emptyList()
    private var adapter: DelegateAdapter<Any>? = null

    fun setPage(page: ScreenDescriptor?) {
        this.page = page
    }

    fun track(contexts: List<ContextDescriptor>) {
        this.contexts = contexts
    }

    fun attach(recyclerView: RecyclerView, layoutManager: GridLayoutManager, adapter: DelegateAdapter<Any>) {
        this.adapter = adapter
    }

    fun start() {
        val ids = adapter?.items?.filterIsInstance<SectionArticleItem>()?.map { it.article.id } ?: return
        if (ids.isEmpty()) return
        val builder = AnalyticsTracker.EventBuilder(ActionType.VIEW_SECTION)
            .putParam("product_ids", ids, true)
            .setScreenDescriptor(page)
        contexts.forEach { builder.addListener(it) }
        analyticsTracker.trackAction(builder.build())
    }

    fun stop() {
        contexts = emptyList()
    }

    fun release() {
        adapter = null
    }
}
