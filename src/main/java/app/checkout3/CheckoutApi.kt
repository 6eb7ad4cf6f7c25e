package app.checkout3

import com.raltarel.android.modules.payments.models.CheckoutConfirmation
import com.raltarel.android.modules.payments.models.CheckoutStatusResponse
import com.raltarel.android.model.checkout.CheckoutInfo
import com.raltarel.android.model.checkout.PaymentTransactionInfo
import io.reactivex.rxjava3.core.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Represents the Checkout-related endpoints.
 */
interface CheckoutApi {

    /**
     * Confirms the checkout of an order. The orderId fills the {order_id} segment of the path, and
     * {api_version} gets no value from this method.
     */
    @POST("/api/{api_version}/cart/checkout/order/{order_id}/confirm")
    fun confirmOrder(@Path("order_id") orderId: String): Single<CheckoutConfirmation>

    /**
     * Retrieves the checkout status of an order.
     * @param orderId Order ID.
     */
    @GET("/api/{api_version}/cart/checkout/order/{order_id}/status")
    fun getCheckoutStatus(@Path("order_id") orderId: String): Single<CheckoutStatusResponse>

    /** Agrees to direct debit from the given bank for an order paid with [body]'s payment option. */
    @POST("/api/{api_version}/cart/checkout/order/{order_id}/direct_debit")
    fun createDirectDebit(@Path("order_id") orderId: String, @Body body: Map<String, String?>): Single<CheckoutInfo>

    /** The older checkout screens' view of an order: its payment options, coupon and address. */
    @GET("/api/{api_version}/cart/checkout/order/{order_id}/info")
    fun getCheckoutInfo(@Path("order_id") orderId: String): Single<CheckoutInfo>

    /** Chooses how an order is paid: [body] holds the payment_type and its bank_id or iban. */
    @POST("/api/{api_version}/cart/checkout/order/{order_id}/payment_option")
    fun choosePaymentOption(@Path("order_id") orderId: String, @Body body: Map<String, String?>): Single<CheckoutInfo>

    /** Starts the payment of an order at its chosen bank; [body] holds the palette_mode of the bank's pages. */
    @POST("/api/{api_version}/cart/checkout/order/{order_id}/start_payment")
    fun startPayment(@Path("order_id") orderId: String, @Body body: Map<String, String>): Single<PaymentTransactionInfo>

    /** Applies the coupon code in [body] to an order. */
    @POST("/api/{api_version}/cart/checkout/order/{order_id}/coupon")
    fun applyCoupon(@Path("order_id") orderId: String, @Body body: Map<String, String>): Single<CheckoutInfo>
}
