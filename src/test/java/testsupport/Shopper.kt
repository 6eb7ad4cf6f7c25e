package testsupport

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import app.command.ShoppingFragment
import backend.Household
import com.google.gson.JsonParser
import com.raltarel.android.R
import com.raltarel.android.modules.basket.ui.BasketFragment
import com.raltarel.android.ui.activity.tabnavigation.TabNavigationActivity
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeHolder
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertTrue

/**
 * A returning customer shopping in the app: the tabbed home, the page mini-app's cart events, the
 * basket tab, the slot selector page and the checkout start of the payments mini-app, played the
 * way the mini-apps and Android do it.
 */
class Shopper(val harness: AppHarness) {
    val backend get() = harness.backend
    lateinit var userId: String
        private set
    lateinit var home: TabNavigationActivity
        private set

    /**
     * Signs a returning customer in (household of two, consent given) and opens the home; [before]
     * runs on the backend first (e.g. an order placed earlier).
     */
    fun openHome(featureToggles: Collection<String> = emptyList(), before: (String) -> Unit = {}): TabNavigationActivity {
        userId = backend.addUser(household = Household(2, 0, 0, 0), generalConsentDeclared = true)
        if (featureToggles.isNotEmpty()) backend.setFeatureToggles(userId, featureToggles)
        before(userId)
        harness.signIn(userId)
        harness.launch()
        // The start screen opens the home once the backend has answered.
        harness.settleUntil { org.robolectric.Shadows.shadowOf(harness.app).peekNextStartedActivity() != null }
        val next = harness.followStartedActivity()
        assertTrue("home: $next", next is TabNavigationActivity)
        home = next as TabNavigationActivity
        return home
    }

    /** The page mini-app shown in an activity. */
    fun page(activity: Activity = home): ShoppingFragment =
        AppHarness.visibleFragments(activity).filterIsInstance<ShoppingFragment>().last()

    /** The page mini-app lists products (it caches them in the app) and the customer taps "+". */
    fun add(productId: String, count: Int = 1, activity: Activity = home) {
        val page = page(activity)
        ElectrodeBridgeHolder.emitEvent("com.midemex.shoppingapi.ern.api.event.cacheArticles", articlesJson(productId))
        ElectrodeBridgeHolder.emitEvent(
            "com.midemex.shoppingapi.ern.api.event.addArticle",
            Bundle().apply {
                putString("viewId", page.instanceId)
                putString("articleId", productId)
                putInt("count", count)
            },
        )
        harness.settle()
    }

    /** The customer taps "-" on a product in the page mini-app. */
    fun remove(productId: String, count: Int = 1, activity: Activity = home) {
        val page = page(activity)
        ElectrodeBridgeHolder.emitEvent(
            "com.midemex.shoppingapi.ern.api.event.removeArticle",
            Bundle().apply {
                putString("viewId", page.instanceId)
                putString("articleId", productId)
                putInt("count", count)
            },
        )
        harness.settle()
    }

    fun tabs(): List<View> {
        val container = home.findViewById<ViewGroup>(R.id.tab_container)
        return (0 until container.childCount).map { container.getChildAt(it) }
    }

    fun basketTab(): View = tabs().single { AppHarness.texts(it).contains("Basket") }

    /** Taps the basket tab and returns the basket screen. */
    fun openBasket(): BasketFragment {
        basketTab().performClick()
        harness.settle()
        return basket()
    }

    fun basket(): BasketFragment = AppHarness.visibleFragments(home).filterIsInstance<BasketFragment>().single()

    /**
     * Taps the basket's slot header, picks the slot in the slot selector page (its mini-app's
     * onSetSelectedSlot) and goes back to the basket.
     */
    fun chooseSlot(slotId: String) {
        home.findViewById<View>(R.id.slot_header_legacy).performClick()
        harness.settle()
        val selector = harness.followStartedActivityOver(home)!!
        ElectrodeBridgeHolder.emitEvent(
            "com.midemex.shoppingapi.ern.api.event.onSetSelectedSlot",
            Bundle().apply {
                putString("viewId", page(selector).instanceId)
                putString("slotId", slotId)
            },
        )
        harness.settle()
        harness.returnTo(home, selector)
    }

    /** The basket mini-app's checkout button. */
    fun tapCheckout() {
        ElectrodeBridgeHolder.emitEvent("com.midemex.basketapi.ern.api.event.startCheckout", null)
        harness.settle()
    }

    /**
     * What the payments mini-app does with the start data the app gave it: POST cart/checkout/start
     * with the cart's state token, as the signed-in customer. Returns the HTTP status and body.
     */
    fun startCheckoutOnBackend(stateToken: String?): Pair<Int, String> {
        val body = if (stateToken == null) "{}" else """{"state_token":"$stateToken"}"""
        val request = Request.Builder()
            .url(backend.baseUrl + "api/15/cart/checkout/start")
            .header("x-picnic-auth", harness.app.sessionInfoManager.accessToken!!)
            .post(body.toRequestBody("application/json".toMediaType()))
            .build()
        OkHttpClient().newCall(request).execute().use { return it.code to it.body!!.string() }
    }

    /** A call the customer's other device makes on the backend (its own session); returns the body. */
    fun post(userId: String, path: String, body: String = "{}"): String {
        val request = Request.Builder().url(backend.baseUrl + "api/15/" + path)
            .header("x-picnic-auth", backend.signIn(userId)).post(body.toRequestBody("application/json".toMediaType())).build()
        OkHttpClient().newCall(request).execute().use { r ->
            val text = r.body!!.string()
            check(r.isSuccessful) { "$path: ${r.code} $text" }
            return text
        }
    }

    /** Products put in the cart and a slot chosen on another device; returns the slot id. */
    fun fillCart(userId: String, lines: Map<String, Int>, slotId: String = backend.availableSlotIds(userId).first()): String {
        lines.forEach { (id, n) -> post(userId, "cart/add_product", """{"product_id":"$id","count":$n}""") }
        post(userId, "cart/set_delivery_slot", """{"slot_id":"$slotId"}""")
        return slotId
    }

    /**
     * An order placed earlier (on another device): products added, a slot chosen, paid and
     * confirmed. Returns the order id.
     */
    fun placeOrder(userId: String, lines: Map<String, Int>, slotId: String = backend.availableSlotIds(userId).first()): String {
        fillCart(userId, lines, slotId)
        val order = JsonParser.parseString(post(userId, "cart/checkout/start")).asJsonObject["order_id"].asString
        post(userId, "cart/checkout/order/$order/confirm")
        return order
    }

    companion object {
        /** The dialogs showing over an activity (dialog fragments at any depth). */
        fun dialogs(activity: Activity): List<androidx.fragment.app.DialogFragment> {
            fun walk(fm: androidx.fragment.app.FragmentManager): List<androidx.fragment.app.Fragment> =
                fm.fragments.flatMap { listOf(it) + walk(it.childFragmentManager) }
            return walk((activity as androidx.fragment.app.FragmentActivity).supportFragmentManager)
                .filterIsInstance<androidx.fragment.app.DialogFragment>()
                .filter { it.dialog?.isShowing == true }
        }

        /** The texts a dialog shows. */
        fun texts(dialog: androidx.fragment.app.DialogFragment): List<String> = AppHarness.texts(dialog.dialog!!.window!!.decorView)

        /** Taps a button of a dialog by its view id. */
        fun tap(harness: AppHarness, dialog: androidx.fragment.app.DialogFragment, buttonId: Int) {
            dialog.dialog!!.window!!.decorView.findViewById<View>(buttonId).performClick()
            harness.settle()
        }

        private val names = mapOf(
            "p-milk" to ("Whole milk" to 129), "p-bread" to ("Wholegrain bread" to 239),
            "p-eggs" to ("Free-range eggs" to 299), "p-cheese" to ("Young Gouda cheese" to 449),
            "p-coffee" to ("Ground coffee" to 579), "p-pasta" to ("Penne pasta" to 119),
        )

        /** The list items of products as the page mini-app caches them in the app. */
        fun articlesJson(vararg productIds: String): String = productIds.joinToString(",", "[", "]") { id ->
            val (name, price) = names[id] ?: (id to 100)
            """{"type":"SINGLE_ARTICLE","id":"$id","name":"$name","display_price":$price,"max_count":50}"""
        }
    }
}
