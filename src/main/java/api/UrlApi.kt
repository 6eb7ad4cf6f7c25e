/*
 * Retrofit declaration that sends a GET to a caller-given URL and ignores the response body.
 */
package api

import io.reactivex.rxjava3.core.Completable
import retrofit2.http.GET
import retrofit2.http.Url

interface UrlApi
{
    @GET
    fun fetchUrl(@Url url: String): Completable
}
