package com.raltarel.android.ui.container.checkout

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.facebook.react.ReactRootView
import com.raltarel.android.modules.payments.models.CheckoutStartData
import com.raltarel.android.modules.payments.models.CheckoutStep
import com.raltarel.android.ui.fragment.checkout.vouchercode.VoucherCodeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.AppHarness

/**
 * The checkout mini-app's container: shown in a host, it starts the checkout mini-app with the
 * step, the resumed checkout's adjustment context (written before the completion url and state)
 * and the completion url as initial props.
 */
@RunWith(RobolectricTestRunner::class)
class CheckoutContainerFragmentTest {
    private val h = AppHarness()

    @After
    fun stop() {
        h.shutdown()
    }

    private fun show(parameters: CheckoutContainerParameters): CheckoutContainerFragment {
        h.signIn()
        val host = h.start(Intent(h.app, VoucherCodeActivity::class.java)) as FragmentActivity
        val fragment = CheckoutContainerFragment.create(parameters)
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        assertTrue(fragment.requireView() is ReactRootView)
        assertEquals("MideMexCheckoutMiniApp", fragment.miniAppName)
        return fragment
    }

    @Test
    fun checkoutContainerStartsTheMiniAppWithTheResumedCheckout() {
        val props = show(CheckoutContainerParameters(CheckoutStep.CHECKOUT_INIT_RESUME,
            CheckoutStartData("key-1", 42L, null, mapOf("p-coffee" to 2)), "payment-complete")).initialProps
        assertEquals(42L, props.getLong("mts"))
        assertEquals(2, props.getBundle("unavailableItems")!!.getInt("p-coffee"))
        assertEquals("key-1", props.getString("resolveKey"))
        assertEquals("payment-complete", props.getString("completionUrl"))
        assertEquals("CHECKOUT_INIT_RESUME", props.getString("state"))
    }

    @Test
    fun checkoutContainerWithoutAContextPassesOnlyTheStep() {
        val props = show(CheckoutContainerParameters(CheckoutStep.CHECKOUT)).initialProps
        assertEquals("CHECKOUT", props.getString("state"))
        assertFalse(props.containsKey("mts"))
        assertFalse(props.containsKey("completionUrl"))
    }
}
