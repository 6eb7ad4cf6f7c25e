package app.cart2

import app.cart.Cart
import com.raltarel.android.model.slot.UserSlotMinimumOrderValue
import io.reactivex.rxjava3.core.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * The cart endpoints. Every change answers with the whole updated cart.
 */
interface CartService {

    @GET("/api/{api_version}/cart")
    fun getShoppingCart(): Single<Cart>

    /**
     * Body: product_id, count and optional selling_unit_contexts.
     */
    @POST("/api/{api_version}/cart/add_product")
    fun addProduct(@Body body: Map<String?, @JvmSuppressWildcards Any?>): Single<Cart>

    /**
     * Body: product_id, count and optional selling_unit_contexts.
     */
    @POST("/api/{api_version}/cart/remove_product")
    fun removeProduct(@Body body: Map<String?, @JvmSuppressWildcards Any?>): Single<Cart>

    /**
     * Body: group_id, the order line (group) to remove as a whole.
     */
    @POST("/api/{api_version}/cart/remove_group")
    fun removeGroup(@Body body: Map<String, @JvmSuppressWildcards Any?>): Single<Cart>

    @POST("/api/{api_version}/cart/clear")
    fun clearShoppingCart(): Single<Cart>

    /**
     * Body: slot_id; an empty body clears the reserved slot.
     */
    @POST("/api/{api_version}/cart/set_delivery_slot")
    fun setDeliverySlot(@Body body: Map<String, @JvmSuppressWildcards Any?>): Single<Cart>

    /**
     * Body: recipe_id and recipe_section_id.
     */
    @POST("/api/{api_version}/cart/add_recipe")
    fun addRecipe(@Body body: Map<String, @JvmSuppressWildcards Any?>): Single<Cart>

    @GET("/api/{api_version}/cart/minimum_order_value")
    fun getUserSlotMinimumOrderValue(): Single<UserSlotMinimumOrderValue>
}
