/*
 * Retrofit declaration that loads the search empty-state content as a PMLRoot document.
 */
package api

import com.raltarel.android.model.PMLRoot
import io.reactivex.rxjava3.core.Single
import retrofit2.http.GET

interface SearchEmptyStateApi
{
    @GET("/api/{api_version}/content/search_empty_state")
    fun getSearchEmptyState(): Single<PMLRoot>
}
