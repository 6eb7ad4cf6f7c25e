package api

import com.raltarel.android.model.UpdatedUserDefinedBundle
import com.raltarel.android.model.UserDefinedBundle
import com.raltarel.android.model.listitems.ListItem
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The customer's own bundles (ui/feature/userdefinedbundles): create one from a name and articles,
 * read, change, delete it, give it an uploaded photo; and the articles an ingredient search finds.
 */
interface UserDefinedBundleApi {
    @POST("/api/{api_version}/user_bundles")
    fun createBundle(@Body bundle: UpdatedUserDefinedBundle): Single<UserDefinedBundle>

    @GET("/api/{api_version}/user_bundles/{bundle_id}")
    fun getBundle(@Path("bundle_id") bundleId: String): Single<UserDefinedBundle>

    @PUT("/api/{api_version}/user_bundles/{bundle_id}")
    fun updateBundle(@Path("bundle_id") bundleId: String, @Body bundle: UpdatedUserDefinedBundle): Single<UserDefinedBundle>

    @DELETE("/api/{api_version}/user_bundles/{bundle_id}")
    fun deleteBundle(@Path("bundle_id") bundleId: String): Completable

    /** Body: image_id, an image uploaded in the USER_DEFINED_BUNDLE context. */
    @PUT("/api/{api_version}/user_bundles/{bundle_id}/image")
    fun setImage(@Path("bundle_id") bundleId: String, @Body body: Map<String, String>): Single<UserDefinedBundle>

    @GET("/api/{api_version}/search")
    fun searchArticles(@Query("search_term") searchTerm: String): Single<List<ListItem>>
}
