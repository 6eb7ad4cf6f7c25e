package com.raltarel.android.modules.payments.ui

import android.os.Bundle
import app.checkout.payment.PaymentsFragment
import app.profile.ui.PhoneNumberScreen
import com.raltarel.android.modules.profile.ProfileCustomer
import com.raltarel.android.ui.feature.delivery.DeliveryDetailFragment
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.AppHarness

/**
 * The wallet (K3) opened from the profile: the payments mini-app starts in its wallet state with
 * the link it was opened for, its navigate event opens a delivery, and its dismiss goes back.
 */
@RunWith(RobolectricTestRunner::class)
class WalletTest {
    private val h = AppHarness()
    private val customer = ProfileCustomer(h)

    @After
    fun stop() = h.shutdown()

    @Test
    fun walletOfTheProfileRunsThePaymentsMiniAppInItsWalletState() {
        var deliveryId = ""
        val profile = customer.openProfile { deliveryId = customer.placeOrder(it, mapOf("p-milk" to 30)) }
        customer.navigate("WALLET", Bundle().apply { putString("deeplink", "wallet/cards") })
        val payments = customer.shown<PaymentsFragment>(profile)!!
        assertEquals("WALLET_START", payments.initialProps.getString("state"))
        assertEquals("wallet/cards", payments.initialProps.getString("deeplink"))

        // A payment of the wallet links to its delivery.
        ElectrodeBridgeHolder.emitEvent(
            "com.midemex.paymentsapi.ern.api.event.navigate",
            Bundle().apply {
                putString("id", "DELIVERY_DETAILS")
                putBundle("data", Bundle().apply { putString("id", deliveryId) })
            },
        )
        h.settle()
        assertEquals(deliveryId, customer.shown<DeliveryDetailFragment>(profile)?.arguments?.getString("extra_selected_delivery_id"))
        profile.onBackPressed()
        h.settle()
        assertNotNull(customer.shown<WalletFragment>(profile))

        // The mini-app's close goes back to the profile.
        ElectrodeBridgeHolder.emitEvent("com.midemex.paymentsapi.ern.api.event.onDismiss", null)
        h.settle()
        assertEquals(null, customer.shown<WalletFragment>(profile))
        assertNotNull(customer.shown<PhoneNumberScreen>(profile))
    }
}
