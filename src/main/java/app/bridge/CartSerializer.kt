package app.bridge

import app.cart.Cart
import com.google.gson.Gson
import javax.inject.Inject

/**
 * Writes the cart as the JSON the mini-apps receive in the cart-update event.
 */
class CartSerializer @Inject constructor(private val gson: Gson) {

  fun serialize(cart: Cart): String = gson.toJson(cart)
}
