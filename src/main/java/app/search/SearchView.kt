/*
 * Operations the search presenter calls to change the screen. The presenter orders them itself.
 * For example, showing suggestions calls showSearchTerm, showLoading, showSuggestions,
 * hideKeyboard and setSuggestions in that order.
 */
package app.search

import android.os.Bundle
import app.analytics2.AnalyticsTracker
import com.raltarel.android.model.listitems.SearchSuggestion

interface SearchView {
    fun showLoading()
    fun showSearching()
    fun setQueryText(query: String)
    fun showSuggestions()
    fun hideKeyboard()
    fun setSuggestions(suggestions: List<SearchSuggestion?>)
    fun hideSuggestions()
    fun clearSelection()
    fun openProduct(tracker: AnalyticsTracker, productId: String?)
    fun showResultsPage(arguments: Bundle)
    fun clearSearchFocus()
    fun hideResults()
    fun showHomeState()
    fun enableRecipeSearch()
    fun showSearchTerm(term: String)
    fun resetResults()
}
