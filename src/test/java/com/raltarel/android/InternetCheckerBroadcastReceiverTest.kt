package com.raltarel.android

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import testsupport.AppHarness
import testsupport.Shopper

/**
 * A product added while the phone lost its network waits; when Android reports the network back
 * (the manifest's connectivity receiver), the add is sent to the backend.
 */
@RunWith(RobolectricTestRunner::class)
class InternetCheckerBroadcastReceiverTest {
    private val harness = AppHarness()

    @After
    fun stop() = harness.shutdown()

    private fun network(connected: Boolean) {
        val cm = harness.app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val state = if (connected) NetworkInfo.State.CONNECTED else NetworkInfo.State.DISCONNECTED
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.valueOf(state.name), ConnectivityManager.TYPE_WIFI, 0, true, state))
        @Suppress("DEPRECATION")
        harness.app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        harness.settle()
    }

    @Test
    fun productAddedAsTheNetworkIsLostIsSentWhenItReturns() {
        val shopper = Shopper(harness)
        shopper.openHome()
        harness.backend.connectionLostPaths += "cart/add_product"
        harness.backend.latencyMillis = 500

        // The customer taps "+" and the network goes before the backend answers.
        ElectrodeBridgeHolder.emitEvent("com.midemex.shoppingapi.ern.api.event.cacheArticles", Shopper.articlesJson("p-milk"))
        ElectrodeBridgeHolder.emitEvent("com.midemex.shoppingapi.ern.api.event.addArticle", Bundle().apply {
            putString("viewId", shopper.page().instanceId)
            putString("articleId", "p-milk")
            putInt("count", 1)
        })
        network(connected = false)
        assertTrue(harness.settleUntil { harness.backend.requests.contains("POST /api/15/cart/add_product (connection lost)") })
        // The app notices the lost connection once the answer's time has passed.
        Thread.sleep(2_000)
        harness.settle()
        harness.backend.connectionLostPaths.clear()
        harness.backend.latencyMillis = 0
        // A broadcast while still offline sends nothing.
        network(connected = false)
        assertTrue(harness.backend.cartContents(shopper.userId).isEmpty())

        network(connected = true)
        assertTrue(harness.settleUntil { harness.backend.cartContents(shopper.userId) == mapOf("p-milk" to 1) })
        // Once running again, a further broadcast does not send it twice.
        network(connected = true)
        assertEquals(mapOf("p-milk" to 1), harness.backend.cartContents(shopper.userId))
    }
}
