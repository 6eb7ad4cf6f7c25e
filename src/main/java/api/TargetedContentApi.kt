package api

import com.raltarel.android.model.targeted.content.Content
import io.reactivex.rxjava3.core.Single
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Targeted content (invite a friend, templated texts) the backend has for a place in the app.
 */
interface TargetedContentApi {
    @GET("/api/{api_version}/content")
    fun getContent(@Query("display_position") displayPosition: String): Single<List<Content>>
}
