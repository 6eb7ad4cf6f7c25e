/*
 * Caches list items in memory by id and fetches search suggestions. cacheArticles writes items
 * that pass ListItemTypeFilter, plus the accepted replacements of unavailable items, into one
 * shared map. getCachedArticle reads from that map. Both take the map's own lock, so a reader
 * never sees a batch half written.
 */
package account

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import dagger.Lazy
import app.delivery2.DeliveryOverviewMapper
import app.delivery.ListItemTypeFilter
import app.exceptions.ExceptionHandler
import app.instance.InstanceHolder
import api.SearchSuggestApi
import com.raltarel.android.model.decorators.Decorator
import com.raltarel.android.model.decorators.UnavailableDecorator
import com.raltarel.android.model.listitems.ListItem
import com.raltarel.android.model.listitems.SearchSuggestion
import io.reactivex.rxjava3.core.Single
import java.util.Collections

class ArticleCache(
    val exceptionHandler: ExceptionHandler
) {

    /**
     * Values may be null. Every access here locks on this map object, which is also the lock
     * synchronizedMap uses internally.
     */
    private var itemCache =
        Collections.synchronizedMap(HashMap<String, ListItem?>(INITIAL_CAPACITY_PRODUCTS))


    init {
        // This runs on every construction. itemLookup is lateinit, so reading it before anything
        // assigns it throws UninitializedPropertyAccessException.
        InstanceHolder.getInstance().injectSessionHandler(this)
    }

    fun cacheArticles(articles: List<ListItem>) {
        val filter = ListItemTypeFilter()

        synchronized(itemCache) {
            for (article in articles) {
                // The filter only decides whether the item itself is stored. The replacement check
                // below still runs for rejected items. A repeated id overwrites the earlier entry.
                if (filter.invoke(article)) {
                    itemCache.put(article.id, article)
                }
                if (article.hasDecorator(Decorator.Type.UNAVAILABLE)) {
                    val replacements = article.getDecorator<UnavailableDecorator>(Decorator.Type.UNAVAILABLE)?.replacements
                        ?.takeIf { it.isNotEmpty() }

                    if (replacements != null) {
                            // Example: unavailable item A with replacements B and C caches B and C
                            // if they pass the filter. A is cached only if A passes.
                            val replacementArticles =
                                replacements.filter { filter.invoke(it) }
                            for (replacementArticle in replacementArticles) {
                                itemCache.put(replacementArticle.id, replacementArticle)
                            }
                        }
                    }
                }
            }

    }

    fun getCachedArticle(articleId: String): ListItem? {
        synchronized(itemCache) {
            // Returns null both for unknown ids and for ids stored with a null value.
            return itemCache.get(articleId)
        }
    }

    lateinit var itemLookup: Lazy<DeliveryOverviewMapper>

    // ==================== API ====================

    val suggestionApi: SearchSuggestApi
        get() = ServiceRegistry.myStoreService

    fun retrieveSuggestions(query: String): Single<List<SearchSuggestion>> {
        // A blank query such as "  " yields an empty list without calling the API.
        if (query.isBlank()) {
            return Single.just(emptyList())
        }

        // The request runs on the IO scheduler and delivers on the Android main thread. doOnError
        // reports to exceptionHandler but still passes the error to the subscriber.
        return suggestionApi.searchSuggestions(query)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).doOnError { throwable -> exceptionHandler.handle(throwable) }
    }

    companion object {
        private const val INITIAL_CAPACITY_PRODUCTS = 1024
    }
}
