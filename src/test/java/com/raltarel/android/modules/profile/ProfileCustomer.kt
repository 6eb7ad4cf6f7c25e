package com.raltarel.android.modules.profile

import android.app.Activity
import android.os.Bundle
import app.command.ShoppingFragment
import backend.Household
import com.raltarel.android.modules.profile.ui.ProfileActivity
import com.raltarel.android.ui.activity.tabnavigation.TabNavigationActivity
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeHolder
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertTrue
import testsupport.AppHarness

/**
 * A returning customer who opens the profile from the tabbed home, as the store page's mini-app
 * links to it (shopapp://profile), and plays the profile mini-app's events.
 */
class ProfileCustomer(val harness: AppHarness) {
    val backend get() = harness.backend
    lateinit var userId: String
        private set
    lateinit var home: TabNavigationActivity
        private set

    /** A returning customer (household of two, consent given) on the tabbed home. */
    fun openHome(
        featureToggles: Collection<String> = emptyList(),
        customerType: String = "CONSUMER",
        setUp: (String) -> Unit = {},
    ): TabNavigationActivity {
        userId = backend.addUser(household = Household(2, 0, 0, 0), generalConsentDeclared = true, customerType = customerType)
        if (featureToggles.isNotEmpty()) backend.setFeatureToggles(userId, featureToggles)
        setUp(userId)
        harness.signIn(userId)
        harness.launch()
        // The start screen opens the home once the backend has answered.
        harness.settleUntil { org.robolectric.Shadows.shadowOf(harness.app).peekNextStartedActivity() != null }
        val next = harness.followStartedActivity()
        assertTrue("home: $next", next is TabNavigationActivity)
        home = next as TabNavigationActivity
        return home
    }

    /** The store page's mini-app opens a link. */
    fun openLink(link: String, activity: Activity = home) {
        val page = AppHarness.visibleFragments(activity).filterIsInstance<ShoppingFragment>().last()
        ElectrodeBridgeHolder.emitEvent(
            "com.midemex.shoppingapi.ern.api.event.openDeeplink",
            Bundle().apply {
                putString("viewId", page.instanceId)
                putString("link", link)
                putString("method", "PUSH")
            },
        )
        harness.settle()
    }

    /** The home's profile link: the profile opens over the home in its own activity. */
    fun openProfile(
        featureToggles: Collection<String> = emptyList(),
        customerType: String = "CONSUMER",
        setUp: (String) -> Unit = {},
    ): ProfileActivity {
        openHome(featureToggles, customerType, setUp)
        openLink("shopapp://profile")
        val profile = harness.followStartedActivity()
        assertTrue("profile: $profile", profile is ProfileActivity)
        return profile as ProfileActivity
    }

    /** The profile mini-app's navigate event (a row tapped in the mini-app). */
    fun navigate(route: String, data: Bundle? = null) {
        ElectrodeBridgeHolder.emitEvent(
            "com.midemex.profileapi.ern.api.event.navigate",
            Bundle().apply {
                putString("id", route)
                data?.let { putBundle("data", it) }
            },
        )
        harness.settle()
    }

    /** Another profile mini-app event without a payload. */
    fun emit(event: String, payload: Any? = null) {
        ElectrodeBridgeHolder.emitEvent("com.midemex.profileapi.ern.api.event.$event", payload)
        harness.settle()
    }

    /**
     * An order placed (on another device) before the test: the basket filled, the first free slot
     * chosen, paid and confirmed. Returns the delivery id.
     */
    fun placeOrder(userId: String, lines: Map<String, Int>): String {
        val token = backend.signIn(userId)
        val client = OkHttpClient()
        fun post(path: String, body: String): String {
            val request = Request.Builder().url(backend.baseUrl + "api/15/" + path)
                .header("x-picnic-auth", token).post(body.toRequestBody("application/json".toMediaType())).build()
            client.newCall(request).execute().use { r ->
                val text = r.body!!.string()
                check(r.isSuccessful) { "$path: ${r.code} $text" }
                return text
            }
        }
        lines.forEach { (id, n) -> post("cart/add_product", """{"product_id":"$id","count":$n}""") }
        post("cart/set_delivery_slot", """{"slot_id":"${backend.availableSlotIds(userId).first()}"}""")
        val order = com.google.gson.JsonParser.parseString(post("cart/checkout/start", "{}")).asJsonObject["order_id"].asString
        post("cart/checkout/order/$order/confirm", "{}")
        return backend.deliveryOf(order)!!
    }

    /** Reminders saved (on another device) before the test: PUT reminders, one a day, [hour, minute]. */
    fun saveReminders(userId: String, days: List<String>, hour: Int, minute: Int) {
        val body = days.joinToString(",", "[", "]") { """{"day_of_week":"$it","time_of_day":[$hour,$minute]}""" }
        val request = Request.Builder().url(backend.baseUrl + "api/15/reminders")
            .header("x-picnic-auth", backend.signIn(userId))
            .put(body.toRequestBody("application/json".toMediaType())).build()
        OkHttpClient().newCall(request).execute().use { check(it.isSuccessful) { "reminders: ${it.code}" } }
    }

    /** Business details saved (by the business registration) before the test. */
    fun saveBusinessDetails(userId: String, json: String) {
        val request = Request.Builder().url(backend.baseUrl + "api/15/user-onboarding/business-details")
            .header("x-picnic-auth", backend.signIn(userId))
            .post(json.toRequestBody("application/json".toMediaType())).build()
        OkHttpClient().newCall(request).execute().use { check(it.isSuccessful) { "business: ${it.code}" } }
    }

    inline fun <reified T> shown(activity: Activity): T? =
        AppHarness.visibleFragments(activity).filterIsInstance<T>().lastOrNull()
}
