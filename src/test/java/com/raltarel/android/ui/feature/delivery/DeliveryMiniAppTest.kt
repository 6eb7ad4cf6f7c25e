package com.raltarel.android.ui.feature.delivery

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.checkout.payment.CheckoutPaymentFragment
import app.delivery2.DeliveryMiniAppFragment
import backend.Household
import com.raltarel.android.R
import com.raltarel.android.model.RatingEmotion
import com.raltarel.android.ui.activity.tabnavigation.TabNavigationActivity
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import testsupport.AppHarness

/**
 * The delivery mini app (DeliveryFragment hosting DeliveryMiniAppFragment) as the receipt of a
 * delivered order opens it for a rating or feedback; the test plays the mini app: it sends the
 * rating (or a missing article) to the backend and hands its result (or a tip payment) back
 * through the bridge.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class DeliveryMiniAppTest {
    private val h = AppHarness()

    @After
    fun stop() = h.shutdown()

    private val customer by lazy { h.backend.addUser(household = Household(2, 0, 0, 0), generalConsentDeclared = true) }

    /** A delivered order's receipt. */
    private fun deliveredReceipt(rated: Boolean = false): Pair<String, Activity> {
        val delivery = DeliveryDetailTest.placeOrder(h.backend, customer, mapOf("p-milk" to 2, "p-coffee" to 6))
        h.backend.dispatchDelivery(delivery)
        h.backend.completeDelivery(delivery)
        if (rated) h.backend.rateDelivery(delivery)
        return delivery to DeliveryDetailTest.openReceipt(h, customer, delivery)
    }

    private fun miniApp(activity: Activity): DeliveryMiniAppFragment? =
        AppHarness.visibleFragments(activity).filterIsInstance<DeliveryMiniAppFragment>().singleOrNull()

    private fun deliveryScreen(activity: Activity) = AppHarness.visibleFragments(activity).filterIsInstance<DeliveryFragment>()

    /** The mini app reports how its flow ended. */
    private fun result(viewId: String?, data: Bundle = Bundle()) {
        ElectrodeBridgeHolder.emitEvent(
            "com.midemex.deliveryapi.ern.api.event.onDeliveryModuleResult",
            Bundle().apply {
                putString("viewId", viewId)
                putString("state", "DELIVERY_FEEDBACK")
                putBundle("resultData", data)
            },
        )
        h.settle()
    }

    private fun rateable() = h.backend.requests.count { it == "GET /api/15/deliveries/rateable" }

    @Test
    fun ratingTheDeliveryRunsTheMiniAppWhoseResultClosesIt() {
        val (delivery, receipt) = deliveredReceipt()

        receipt.findViewById<View>(R.id.card_view_floating_rating).findViewById<View>(R.id.img_happy_smiley).performClick()
        h.settle()
        val app = miniApp(receipt)!!
        assertEquals("MideMexDeliveryMiniApp", app.miniAppName)
        val props = app.initialProps
        assertEquals("DELIVERY_FEEDBACK", props.getString("state"))
        assertEquals(delivery, props.getString("deliveryId"))
        assertEquals(RatingEmotion.HAPPY.value, props.getInt("rating"))
        assertEquals("MODAL_OVER_CONTEXT", props.getString("presentationMode"))
        assertFalse(props.containsKey("issue"))
        // The card gives way to the mini app.
        assertNull(receipt.findViewById(R.id.card_view_floating_rating))

        // The mini app sends the rating and closes with a thank-you.
        h.backend.rateDelivery(delivery)
        val asked = rateable()
        result(props.getString("viewId"), Bundle().apply { putString("toastMessage", "Thanks for your rating!") })

        assertEquals("Thanks for your rating!", ShadowToast.getTextOfLatestToast())
        assertTrue(deliveryScreen(receipt).isEmpty())
        // The receipt reloads: the rating is no longer asked; feedback can still be given.
        assertTrue(rateable() > asked)
        assertFalse(AppHarness.texts(receipt.window.decorView).contains("How was your delivery?"))
        assertTrue(receipt.findViewById<View>(R.id.btn_give_feedback).isShown)
        assertFalse(receipt.isFinishing)
    }

    @Test
    fun feedbackButtonOpensTheMiniAppFullScreenWithoutARating() {
        val (delivery, receipt) = deliveredReceipt(rated = true)

        receipt.findViewById<View>(R.id.btn_give_feedback).performClick()
        h.settle()
        val props = miniApp(receipt)!!.initialProps
        assertEquals(delivery, props.getString("deliveryId"))
        assertEquals("MODAL_FULL_SCREEN", props.getString("presentationMode"))
        assertFalse(props.containsKey("rating"))
        assertFalse(props.containsKey("issue"))
    }

    @Test
    fun missingArticleReportedInTheMiniAppShowsRefundedInTheReceipt() {
        val (delivery, receipt) = deliveredReceipt(rated = true)
        receipt.findViewById<View>(R.id.btn_give_feedback).performClick()
        h.settle()
        val viewId = miniApp(receipt)!!.initialProps.getString("viewId")

        // The mini app reports one coffee missing; the backend records it and refunds it.
        h.backend.reportMissingArticle(delivery, "p-coffee")
        result(viewId, Bundle().apply { putString("feedbackResolution", "REFUND") })
        assertEquals(mapOf("p-coffee" to 1), h.backend.missingArticles(delivery))

        // The receipt reloads: the article shows among the unavailable items, refunded.
        assertTrue(deliveryScreen(receipt).isEmpty())
        assertTrue(h.settleUntil { AppHarness.texts(receipt.window.decorView).contains("Unavailable items") })
        val section = AppHarness.texts(receipt.window.decorView).dropWhile { it != "Unavailable items" }
        assertTrue(section.toString(), section.containsAll(listOf("Ground coffee", "1", "Refunded")))
    }

    @Test
    fun resultOfAnotherViewLeavesTheMiniAppOpen() {
        val (_, receipt) = deliveredReceipt(rated = true)
        receipt.findViewById<View>(R.id.btn_give_feedback).performClick()
        h.settle()

        result("another-view", Bundle().apply { putString("toastMessage", "Not for this view") })
        assertTrue(miniApp(receipt) != null)
        assertNull(ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun freeInBasketResolutionOpensTheBasketAndKeepsTheMiniApp() {
        val (_, receipt) = deliveredReceipt(rated = true)
        receipt.findViewById<View>(R.id.btn_give_feedback).performClick()
        h.settle()
        val viewId = miniApp(receipt)!!.initialProps.getString("viewId")

        result(viewId, Bundle().apply { putString("feedbackResolution", "FREE_IN_BASKET") })
        val started = shadowOf(h.app).nextStartedActivity
        assertEquals(TabNavigationActivity::class.java.name, started?.component?.className)
        assertTrue(miniApp(receipt) != null)
    }

    @Test
    fun tipPaymentOfTheMiniAppOpensOneCheckout() {
        val (_, receipt) = deliveredReceipt(rated = true)
        receipt.findViewById<View>(R.id.btn_give_feedback).performClick()
        h.settle()

        val tip = Bundle().apply {
            putString("checkoutConfigUrl", h.backend.baseUrl + "checkout/tip")
            putString("consumer", "delivery")
            putBundle("consumerData", Bundle().apply { putString("runnerFirstName", "Sam") })
        }
        repeat(2) {
            ElectrodeBridgeHolder.emitEvent("com.midemex.deliveryapi.ern.api.event.onCheckoutData", tip)
            h.settle()
        }
        val checkouts = (receipt as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<CheckoutPaymentFragment>()
        assertEquals(1, checkouts.size)
        assertEquals("CheckoutFloatingContainerFragment", checkouts.single().tag)
    }
}
