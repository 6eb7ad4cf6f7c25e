/*
 * Retrofit declaration that fetches messages for the requested display positions, each sent as its
 * own display_position query parameter.
 */
package api

import com.raltarel.android.model.MessagesWrapper
import io.reactivex.rxjava3.core.Single
import retrofit2.http.GET
import retrofit2.http.Query

interface MessagesApi
{
    @GET("/api/{api_version}/messages")
    fun getMessages(@Query(value = "display_position") displayPositions: List<String>): Single<MessagesWrapper>
}
