package api

import com.raltarel.android.model.ProductDetails
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The product-list service: a product's detail page content, and the customer's favourite
 * products (the product menu removes one).
 */
interface ProductlistApi {
    @GET("/api/{api_version}/products/{id}/details")
    fun getProductDetails(@Path("id") productId: String): Single<ProductDetails>

    /** Body: "product_id". */
    @POST("/api/{api_version}/user/favorites/remove")
    fun removeFavorite(@Body body: Map<String, String>): Completable
}
