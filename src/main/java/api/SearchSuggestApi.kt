/*
 * Retrofit declaration that returns search suggestions for a term, passed URL-encoded as the
 * search_term query parameter.
 */
package api

import com.raltarel.android.model.listitems.SearchSuggestion
import io.reactivex.rxjava3.core.Single
import retrofit2.http.GET
import retrofit2.http.Query

interface SearchSuggestApi
{
    @GET("/api/{api_version}/suggest")
    fun searchSuggestions(@Query(value = "search_term") searchTerm: String): Single<List<SearchSuggestion>>
}
