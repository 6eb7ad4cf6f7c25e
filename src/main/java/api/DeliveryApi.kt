package api

import com.raltarel.android.model.Delivery
import com.raltarel.android.model.ImageUploadContext
import com.raltarel.android.model.ImageUploadResponse
import com.raltarel.android.model.delivery.DeliveryPosition
import com.raltarel.android.model.delivery.DeliveryScenario
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.Observable
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

interface DeliveryApi
{
    // Retrofit URL-encodes deliveryId before placing it in the path segment.
    @GET("/api/{api_version}/deliveries/{delivery_id}")
    fun getDelivery(@Path("delivery_id") deliveryId: String): Single<Delivery>

    @GET("/api/{api_version}/deliveries/{delivery_id}/position")
    fun getDeliveryPosition(@Path("delivery_id") deliveryId: String): Observable<DeliveryPosition>

    @GET("/api/{api_version}/deliveries/rateable")
    fun getRateableDeliveries(): Single<List<Delivery>>

    // Called with no argument, this posts an empty list as the body rather than no body.
    @POST("/api/{api_version}/deliveries/summary")
    fun getDeliveriesSummary(@Body deliveryIds: List<String> = emptyList()): Single<List<Delivery>>

    @GET("/api/{api_version}/deliveries/{delivery_id}/scenario")
    fun getDeliveryScenario(@Path("delivery_id") deliveryId: String): Single<DeliveryScenario>

    /** Rates a delivery: [body] holds the rating and the feedback; the answer names the confirmation state. */
    @POST("/api/{api_version}/deliveries/{delivery_id}/rating")
    fun rateDelivery(@Path("delivery_id") deliveryId: String, @Body body: Map<String, @JvmSuppressWildcards Any?>): Single<Map<String, String>>

    /** Chooses how a rated delivery's reported issue is resolved: [body] holds the resolution. */
    @POST("/api/{api_version}/deliveries/{delivery_id}/resolution")
    fun chooseResolution(@Path("delivery_id") deliveryId: String, @Body body: Map<String, String>): Single<Map<String, String>>

    /** Tells how a delivery's time went: [body] holds the text. */
    @POST("/api/{api_version}/deliveries/{delivery_id}/delivery_time")
    fun sendDeliveryTimeFeedback(@Path("delivery_id") deliveryId: String, @Body body: Map<String, String>): Single<Map<String, String>>

    /** Reports products of a delivery missing: [body] holds the products (id, count) and a comment; the answer lists the resolutions offered. */
    @POST("/api/{api_version}/deliveries/{delivery_id}/missing_products")
    fun reportMissingProducts(@Path("delivery_id") deliveryId: String, @Body body: Map<String, @JvmSuppressWildcards Any?>): Single<Map<String, List<String>>>
    /** Reports products of a delivery as of bad quality: [body] holds the products, the text and the photos; the answer names the resolution options. */
    @POST("/api/{api_version}/deliveries/{delivery_id}/quality")
    fun reportBadQuality(@Path("delivery_id") deliveryId: String, @Body body: Map<String, @JvmSuppressWildcards Any?>): Single<Map<String, List<String>>>

    @Multipart
    @POST("/api/{api_version}/images")
    fun uploadImage(@Part("context") context: ImageUploadContext, @Part image: MultipartBody.Part): Single<ImageUploadResponse>
}
