/*
 * Drives the search screen. Typed text goes through fetchSuggestions to the ArticleCache, and the
 * suggestions that come back are shown and reported to analytics. A submitted or selected term
 * goes through search, which builds the arguments Bundle for a results page and hands it to the
 * view. Query, suggestions and selection are kept on the presenter between attachments, so
 * attachView can rebuild the view through restoreViewState. Every view call is null-safe and does
 * nothing while no view is attached.
 */
package app.search

import android.os.Bundle
import account.ArticleCache
import app.analytics2.SnowplowTracker.ContextSchema
import app.analytics2.AnalyticsTracker
import app.analytics2.AnalyticsTracker.EventBuilder
import app.command.LinkParser
import app.descriptor.ActionType
import app.descriptor.ContextDescriptor
import app.descriptor.ScreenDescriptor
import app.descriptor.ScreenType
import app.features.FeatureFlags
import app.presenter.WeakViewPresenter
import app.ui.BundleUtils
import app.ui.MainThreadBus
import app.ui.UuidUtils
import com.raltarel.android.model.listitems.SearchSuggestion
import com.raltarel.android.model.targeted.content.payload.SearchTermsPayload
import com.raltarel.android.ui.feature.page.PageFusionFragment
import extensions.toQueryString
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import navigation.PresentationStyle

class SearchPresenter(
        private val storeControl: ArticleCache,
        private val eventBus: MainThreadBus,
        private val analyticsHelper: AnalyticsTracker,
        private val randomIDGenerator: UuidUtils,
        featureProvider: FeatureFlags
) : WeakViewPresenter<SearchView>() {

    private var sourceId: String? = null
    /**
     * Id of the suggestion picked in selectSuggestion, matched against suggestions by
     * findSelectedSuggestion; cleared after every search.
     */
    private var selectedId: String? = null
    /**
     * Last list returned by fetchSuggestions, which restoreViewState shows again on reattach;
     * cleared after every search.
     */
    private var suggestions: List<SearchSuggestion>? = null
    /**
     * Read once at construction, so a flag change only applies to a newly created presenter.
     */
    private val recipeSearchEnabled = featureProvider.isFeatureEnabled(FEATURE_RECIPE_SEARCH)
    private var hasSearched: Boolean = false
    /**
     * Set true by markSuggestionsHidden; only a non-empty suggestion list resets it to false.
     */
    private var suggestionsHidden: Boolean = false
    /**
     * The pending suggestion request, disposed before a new request or a search so a late result
     * cannot overwrite newer state.
     */
    private var searchDisposable: Disposable? = null
    private var termsPayload: SearchTermsPayload? = null
    /**
     * Always stored trimmed; null after clearSearch.
     */
    private var currentQuery: String? = null
    private var searchId: String = ""

    /**
     * Cases are checked in order: no query resets the view, then a hidden flag keeps suggestions
     * hidden, then cached suggestions are reshown, else suggestions are hidden.
     */
    private fun restoreViewState() {
        // An empty string is treated like null, so a blank query takes the reset branch.
        val query = currentQuery?.takeIf(String::isNotEmpty)
        val cachedSuggestions = suggestions

        if (query == null) {
            view?.hideKeyboard()
            view?.hideResults()
            view?.clearSelection()
            sendTopSearchesEvent(termsPayload)
        } else if (suggestionsHidden) {
            markSuggestionsHidden()
        } else if (cachedSuggestions != null) {
            showSuggestionResults(query, cachedSuggestions)
        } else {
            view?.hideSuggestions()
        }
    }

    private fun markSuggestionsHidden() {
        view?.hideSuggestions()
        suggestionsHidden = true
    }

    private fun showLoadingState() {
        view?.showLoading()
    }

    /**
     * Both branches set the list; only a non-empty list clears suggestionsHidden, so an empty
     * result keeps the previous hidden state.
     */
    private fun showSuggestionResults(query: String, suggestions: List<SearchSuggestion>) {
        this.suggestions = suggestions
        view?.showSearchTerm(query)
        view?.showLoading()
        view?.showSuggestions()
        view?.hideKeyboard()
        if (suggestions.isEmpty()) {
            view?.setSuggestions(suggestions)
        } else {
            view?.setSuggestions(suggestions)
            suggestionsHidden = false
        }
        sendSuggestionsEvent(suggestions)
    }

    /**
     * The query is added only when non-empty, and the suggestion params only when the terms list
     * is non-empty.
     */
    private fun buildTopSearchesEvent(terms: SearchTermsPayload): ContextDescriptor {
        val contextDescriptor = EventBuilder(ContextSchema.CONTEXT_SEARCH)
        val query = currentQuery
        if (query?.isNotEmpty() == true) {
            contextDescriptor.putParam("query", query)
        }
        val suggestionList = terms.terms
        if (!BundleUtils.isNullOrEmpty(suggestionList)) {
            contextDescriptor.putParam("suggestions", suggestionList)
            contextDescriptor.putParam("suggestion_type", "top_searches")
        }
        return contextDescriptor.buildContext()
    }

    private fun buildSuggestionsEvent(suggestions: List<SearchSuggestion>): ContextDescriptor {
        val contextDescriptor = EventBuilder(ContextSchema.CONTEXT_SEARCH)
        // Unlike the top-searches context, the query is put even when it is null.
        contextDescriptor.putParam("query", currentQuery)
        val suggestionList = suggestions.map { it.suggestion }
        if (!BundleUtils.isNullOrEmpty(suggestionList)) {
            contextDescriptor.putParam("suggestion_type", "standard")
            contextDescriptor.putParam("suggestions", suggestionList)
        }
        return contextDescriptor.buildContext()
    }

    private fun sendTopSearchesEvent(terms: SearchTermsPayload?) {
        // Sends nothing when there is no payload or it has no terms.
        if (terms != null && !BundleUtils.isNullOrEmpty(terms.terms)) {
            val builder = EventBuilder(ActionType.RECEIVE_SUGGESTIONS)
            builder.addListener(buildTopSearchesEvent(terms))
            builder.setScreenDescriptor(createSearchContext())
            analyticsHelper.trackAction(builder.build())
        }
    }

    private fun sendSuggestionsEvent(suggestions: List<SearchSuggestion>) {
        val builder = EventBuilder(ActionType.RECEIVE_SUGGESTIONS)
        builder.addListener(buildSuggestionsEvent(suggestions))
        builder.setScreenDescriptor(createSearchContext())
        analyticsHelper.trackAction(builder.build())
    }

    private fun clearPendingState() {
        sourceId = null
        selectedId = null
        suggestions = null
    }

    // Link params that already carry a search term are used as they are.
    private fun buildResultsBundle(query: String, contexts: List<ContextDescriptor?>, linkParams: String?): Bundle {
        val queryMap = mapOf("search_term" to query).toQueryString()
        // With no linkParams, only the search term is passed. Otherwise linkParams is kept as is
        // if it contains the text search_term anywhere, so the new query is dropped; if it does
        // not, the query is joined to it.
        val innerLinkParams = if (linkParams == null) queryMap else {
            if (linkParams.contains("search_term")) linkParams
            else LinkParser.joinParams(queryMap, linkParams)}
        return PageFusionFragment.PageArguments.buildArguments(
                "search-page-results",
                innerLinkParams,
                PresentationStyle.ROOT,
                analyticsContexts = contexts.filterNotNull(),
        )
    }

    /**
     * Returns null when nothing is selected or the selected id is not in the current list.
     */
    private fun findSelectedSuggestion(): SearchSuggestion? {
        return suggestions?.find { it.id == selectedId }
    }

    private fun buildSuggestionContextEvent(suggestions: List<SearchSuggestion>?, suggestion: SearchSuggestion?): ContextDescriptor {
        val contextDescriptor = EventBuilder(ContextSchema.CONTEXT_SUGGESTION)
        // An empty or null list yields a context with no params.
        if (suggestions.isNullOrEmpty()) return contextDescriptor.buildContext()
        val suggestionList = suggestions.map { it.suggestion }
        contextDescriptor.putParam("suggestions", suggestionList)
        if (suggestion != null) {
            contextDescriptor.putParam("suggestion", suggestion.suggestion)
            // The position is the list index from indexOf, or -1 if the suggestion is not in the
            // list.
            contextDescriptor.putParam("suggestion_position", suggestions.indexOf(suggestion))
        }
        contextDescriptor.putParam("suggestion_type", "standard")
        return contextDescriptor.buildContext()
    }

    override fun detach() {
        super.detach()
        // Unregistering stops bus events from reaching a presenter with no view.
        eventBus.unregister(this)
    }

    override fun attachView(view: SearchView) {
        // The view is set first so the restore calls below reach it.
        setView(view)
        eventBus.register(this)
        analyticsHelper.trackScreen(createSearchContext())
        if (recipeSearchEnabled) {
            view.enableRecipeSearch()
        }
        restoreViewState()
    }

    /**
     * Searches without a selection context, so no suggestion analytics context is attached.
     */
    fun submitSuggestion(suggestion: String, sourceId: String?, linkParams: String?) {
        this.sourceId = sourceId
        view?.setQueryText(suggestion)
        view?.showSuggestions()
        search(suggestion, linkParams = linkParams)
    }

    fun clearSearch() {
        currentQuery = null
        sourceId = null
        view?.setQueryText("")
        view?.hideKeyboard()
        view?.clearSearchFocus()
        view?.clearSelection()
        view?.showHomeState()
        sendTopSearchesEvent(termsPayload)
    }

    fun selectSuggestion(suggestion: SearchSuggestion, linkParams: String?) {
        selectedId = suggestion.id
        view?.setQueryText(suggestion.suggestion)
        view?.showSuggestions()
        view?.resetResults()
        // isSelection makes search build the suggestion context before its pending state is
        // cleared.
        search(suggestion.suggestion, true, linkParams = linkParams)
    }

    fun createSearchContext(): ScreenDescriptor {
        return EventBuilder(ScreenType.SEARCH).buildScreen()
    }

    fun openProduct(productId: String) {
        view?.openProduct(analyticsHelper, productId)
    }

    fun fetchSuggestions(query: String) {
        val trimmedQuery = query.trim()
        // Trimmed input under two characters is ignored. For example, " a " trims to "a" (length
        // 1), so the method returns and currentQuery stays unchanged.
        if (trimmedQuery.length < 2) return
        currentQuery = trimmedQuery
        view?.showSearching()
        searchDisposable?.dispose()
        searchDisposable = storeControl.retrieveSuggestions(trimmedQuery)
                .subscribeBy(
                        onError = {
                            showLoadingState()
                        },
                        onSuccess = {
                            showSuggestionResults(trimmedQuery, it)
                        }
                ).addTo(disposables)
    }

    fun search(query: String, isSelection: Boolean = false, linkParams: String? = null) {
        currentQuery = query.trim()
        // A new id is generated for every search, including repeats of the same term.
        searchId = randomIDGenerator.generate()
        hasSearched = true
        view?.resetResults()
        // The contexts must be built before clearPendingState, which nulls suggestions and
        // selectedId.
        val contexts = if (isSelection) listOf(buildSuggestionContextEvent(suggestions, findSelectedSuggestion()))
        else emptyList()
        // The untrimmed query is passed here, while currentQuery holds the trimmed one.
        val arguments = buildResultsBundle(query, contexts, linkParams)
        searchDisposable?.dispose()
        clearPendingState()
        view?.showResultsPage(arguments)
        view?.hideSuggestions()
    }

    companion object {
        private const val FEATURE_RECIPE_SEARCH = "PPP_RECIPE_SEARCH"
    }

}
