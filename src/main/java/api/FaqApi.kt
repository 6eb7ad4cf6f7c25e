/*
 * Retrofit declaration that loads the FAQ content as a PMLRoot document.
 */
package api

import com.raltarel.android.model.PMLRoot
import io.reactivex.rxjava3.core.Single
import retrofit2.http.GET

interface FaqApi
{
    @GET("/api/{api_version}/content/faq")
    fun getFaq(): Single<PMLRoot>
}
