package api

import com.raltarel.android.model.DeeplinkResolution
import io.reactivex.rxjava3.core.Single
import retrofit2.http.Body
import retrofit2.http.POST

interface DeeplinkApi
{

    // The same DeeplinkResolution type is sent and returned.
    @POST("/api/{api_version}/deeplink/resolve")
    fun resolveDeeplink(@Body deeplinkResolution: DeeplinkResolution): Single<DeeplinkResolution>
}
