package com.raltarel.android.ui.widget.contact

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.raltarel.android.R
import com.raltarel.android.modules.profile.ProfileCustomer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.AppHarness
import testsupport.Shopper

/**
 * Contacting the customer service from a delivery of the order history: mail and WhatsApp, with
 * the backend's contact details of the customer's country (the call is in DeliveryDetailTest).
 */
@RunWith(RobolectricTestRunner::class)
class ContactButtonsTest {
    private val h = AppHarness()
    private val customer = ProfileCustomer(h)

    @After
    fun stop() = h.shutdown()

    @Test
    fun customerServiceIsMailedOrMessagedOnWhatsApp() {
        var deliveryId = ""
        val profile = customer.openProfile { deliveryId = customer.placeOrder(it, mapOf("p-milk" to 30)) }
        h.app.packageManager.let { shadowOf(it).installPackage(PackageInfo().apply { packageName = "com.whatsapp" }) }
        customer.navigate("DELIVERY_DETAILS", Bundle().apply { putString("id", deliveryId) })
        assertTrue(h.settleUntil { h.backend.requests.any { it.endsWith("/cs-contact-info") } })
        h.settle()
        val started = shadowOf(h.app)
        while (started.nextStartedActivity != null) Unit

        // No mail app on the phone: the customer is told so.
        profile.findViewById<View>(R.id.email).performClick()
        h.settle()
        assertNull(started.nextStartedActivity)
        assertTrue(Shopper.texts(Shopper.dialogs(profile).single()).contains("E-mail is not possible"))
        Shopper.dialogs(profile).single().dismiss()
        h.settle()

        val mail = ComponentName("com.example.mail", "com.example.mail.ComposeActivity")
        shadowOf(h.app.packageManager).addActivityIfNotPresent(mail)
        shadowOf(h.app.packageManager).addIntentFilterForActivity(
            mail, IntentFilter(Intent.ACTION_SENDTO).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("mailto") },
        )
        profile.findViewById<View>(R.id.email).performClick()
        val email = started.nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, email?.action)
        assertTrue(email?.data.toString(), email?.data.toString().startsWith("mailto:support-nl@example.com?"))

        val whatsapp = profile.findViewById<View>(R.id.whatsapp)
        assertTrue(whatsapp.isShown)
        whatsapp.performClick()
        val chat = started.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, chat?.action)
        assertEquals("https://wa.me/+31 6 1234 5678", chat?.data?.let { Uri.decode(it.toString()) })
    }
}
