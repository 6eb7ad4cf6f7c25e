/*
 * Retrofit declaration that fetches the bootstrap data as a single Rx response.
 */
package api

import com.raltarel.android.model.bootstrap.BootstrapResponse
import io.reactivex.rxjava3.core.Single
import retrofit2.http.GET

interface BootstrapApi
{
    @GET("/api/{api_version}/bootstrap")
    fun getBootstrap(): Single<BootstrapResponse>
}
