package com.raltarel.android.modules.basket.ongoingdelivery

import android.view.View
import android.view.ViewGroup
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.AppHarness
import testsupport.Shopper

@RunWith(RobolectricTestRunner::class)
class OngoingDeliveryTest {
    private var harness: AppHarness? = null

    @After
    fun stop() {
        harness?.shutdown()
    }

    private fun dump(v: View, indent: String = "") {
        val id = if (v.id != View.NO_ID) runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull() else null
        val t = (v as? android.widget.TextView)?.text
        println("$indent${v.javaClass.simpleName} id=$id shown=${v.isShown} vis=${v.visibility} ${t ?: ""}")
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), "$indent  ")
    }

    @Test
    fun probe() {
        org.robolectric.shadows.ShadowLog.stream = System.out
        val harness = AppHarness().also { this.harness = it }
        val shopper = Shopper(harness)
        shopper.openHome(listOf("EXPERIMENTAL_ADD_PRODUCT_TO_DELIVERY")) { u ->
            shopper.placeOrder(u, mapOf("p-coffee" to 6, "p-milk" to 3))
        }
        val basket = shopper.openBasket()
        dump(basket.requireView())
        println("REQ " + harness.backend.requests.filter { !it.contains("messages") })
    }
}
