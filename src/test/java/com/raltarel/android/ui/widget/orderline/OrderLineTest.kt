package com.raltarel.android.ui.widget.orderline

import android.app.Activity
import android.os.Parcel
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Household
import com.raltarel.android.R
import com.raltarel.android.model.decorators.PriceDecorator
import com.raltarel.android.model.decorators.quantity.QuantityDecorator
import com.raltarel.android.model.listitems.OrderArticle
import com.raltarel.android.model.listitems.OrderLine
import com.raltarel.android.ui.feature.delivery.DeliveryDetailTest
import com.raltarel.android.ui.widget.orderline.article.OrderLineArticleView
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testsupport.AppHarness

/**
 * The order-line rows (B8) of an open delivery's receipt: the stepper's plus and minus and the
 * delete button behind the swipe, each sent to the backend's cart for articles the basket holds.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class OrderLineTest {
    private val h = AppHarness()

    @After
    fun stop() = h.shutdown()

    private fun row(receipt: Activity, name: String): OrderLineArticleView {
        val list = receipt.findViewById<RecyclerView>(R.id.recycler_view)
        return (0 until list.childCount).map { list.getChildAt(it) }.filterIsInstance<OrderLineArticleView>()
            .single { it.findViewById<TextView>(R.id.row_cartline_name).text.toString() == name }
    }

    private fun tap(receipt: Activity, name: String, id: Int) {
        row(receipt, name).findViewById<View>(id).performClick()
        h.settle()
    }

    /** Tapping the amount opens the stepper, which closes again 1.5 s after the last tap. */
    private fun openStepper(receipt: Activity, name: String) {
        row(receipt, name).findViewById<View>(R.id.row_cartline_amount_wrapper).performClick()
        h.settle(3)
        assertTrue(row(receipt, name).findViewById<View>(R.id.row_cartline_amount_plus).isShown)
    }

    @Test
    fun stepperAndDeleteOfARowChangeTheBackendsCart() {
        val user = h.backend.addUser(household = Household(2, 0, 0, 0), generalConsentDeclared = true)
        val delivery = DeliveryDetailTest.placeOrder(h.backend, user, mapOf("p-cheese" to 3, "p-coffee" to 4))
        // The same articles are in the basket again (put there on another device).
        listOf("p-cheese", "p-coffee").forEach { id ->
            val request = okhttp3.Request.Builder().url(h.backend.baseUrl + "api/15/cart/add_product")
                .header("x-picnic-auth", h.backend.signIn(user))
                .post("""{"product_id":"$id","count":1}""".toRequestBody("application/json".toMediaType())).build()
            okhttp3.OkHttpClient().newCall(request).execute().close()
        }
        val receipt = DeliveryDetailTest.openReceipt(h, user, delivery)

        // Tapping the amount opens the stepper; plus adds one.
        openStepper(receipt, "Young Gouda cheese")
        tap(receipt, "Young Gouda cheese", R.id.row_cartline_amount_plus)
        openStepper(receipt, "Ground coffee")
        tap(receipt, "Ground coffee", R.id.row_cartline_amount_plus)
        assertEquals(mapOf("p-cheese" to 2, "p-coffee" to 2), h.backend.cartContents(user))

        // Minus takes one off.
        openStepper(receipt, "Young Gouda cheese")
        tap(receipt, "Young Gouda cheese", R.id.row_cartline_amount_minus)
        assertEquals(mapOf("p-cheese" to 1, "p-coffee" to 2), h.backend.cartContents(user))

        // The delete button the swipe reveals takes the whole line.
        tap(receipt, "Ground coffee", R.id.row_cartline_delete_button)
        assertEquals(mapOf("p-cheese" to 1), h.backend.cartContents(user))
    }

    /** ImageLoader (B8's rows): each row's article image comes from the backend's static images. */
    @Test
    fun rowImagesComeFromTheBackendAndAMissingOneKeepsThePlaceholder() {
        val user = h.backend.addUser(household = Household(2, 0, 0, 0), generalConsentDeclared = true)
        val delivery = DeliveryDetailTest.placeOrder(h.backend, user, mapOf("p-cheese" to 3, "p-coffee" to 4))
        h.backend.withdrawImage("img-p-coffee")
        val receipt = DeliveryDetailTest.openReceipt(h, user, delivery)
        fun image(name: String) = row(receipt, name).findViewById<ImageView>(R.id.row_cartline_image)

        assertTrue(h.settleUntil { image("Young Gouda cheese").drawable is BitmapDrawable })
        assertTrue(h.backend.requests.any { it.matches(Regex("GET /static/images/img-p-cheese/[a-z-]+\\.png")) })
        // The coffee's image is not on the server: the row keeps its placeholder.
        assertTrue(h.backend.requests.any { it.startsWith("GET /static/images/img-p-coffee/") })
        assertEquals(R.drawable.ic_no_image, shadowOf(image("Ground coffee").drawable).createdFromResId)
    }

    /** A line restored from a parcel (as after an activity restart) keeps its id, discount and article. */
    @Test
    fun discountedLineComesBackWholeFromAParcel() {
        val article = OrderArticle(name = "Ground coffee", amount = 2).apply {
            id = "p-coffee"
            decorators = listOf(QuantityDecorator(2))
        }
        val line = OrderLine(listOf(article), 500, 500).apply {
            id = "line-1"
            decorators = listOf(PriceDecorator(400))
        }
        val parcel = Parcel.obtain()
        parcel.writeParcelable(line, 0)
        parcel.setDataPosition(0)
        val restored = parcel.readParcelable<OrderLine>(OrderLine::class.java.classLoader)!!
        parcel.recycle()

        assertEquals("line-1", restored.id)
        assertEquals(400 to 500, restored.totalPrice to restored.originalPrice)
        val restoredArticle = restored.items!!.single() as OrderArticle
        assertEquals("p-coffee" to 2, restoredArticle.id to restoredArticle.getQuantity())
    }
}
