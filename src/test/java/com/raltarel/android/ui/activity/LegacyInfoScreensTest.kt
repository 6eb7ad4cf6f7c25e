package com.raltarel.android.ui.activity

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.graphics.Typeface
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import com.raltarel.android.R
import com.raltarel.android.model.Country
import com.raltarel.android.ui.activity.zipcode.notserved.ZipCodeNotServedActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.AppHarness

/**
 * The older information screens open as Android starts them, with the extras they read: the
 * impressum, the direct-debit explanation (new bank account or not), and the plain hosts.
 */
@RunWith(RobolectricTestRunner::class)
class LegacyInfoScreensTest {
    private val h = AppHarness()

    @After
    fun stop() {
        h.shutdown()
    }

    @Test
    fun impressumShowsItsTitleInTheCountrysLanguage() {
        val activity = h.start(ImpressumActivity.newBuilder(h.app).setFrom("about").setCountry(Country.NL).build())
        assertEquals("Impressum", activity.findViewById<TextView>(R.id.header_title).text.toString())
        assertTrue(activity.findViewById<TextView>(R.id.impressum_description).text.isNotEmpty())
    }

    @Test
    fun directDebitExplanationBoldsThePlaceholderOfItsBranch() {
        fun section2(newBankAccount: Boolean): Spanned {
            val intent = DirectDebitExplanationActivity.newBuilder(h.app).setNewBankAccount(newBankAccount).build()
            val activity = h.start(intent)
            assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.contact_buttons).visibility)
            return activity.findViewById<TextView>(R.id.txt_explanation2).text as Spanned
        }
        fun bold(text: Spanned) = text.getSpans(0, text.length, StyleSpan::class.java)
            .single { it.style == Typeface.BOLD }.let { text.subSequence(text.getSpanStart(it), text.getSpanEnd(it)).toString() }

        assertEquals(h.app.getString(R.string.Checkout_DirectDebitByDefaultInfo_IdealSection_Placeholder_COPY), bold(section2(true)))
        assertEquals(h.app.getString(R.string.Checkout_DirectDebitByDefaultInfo_DirectDebitSection_Placeholder_COPY), bold(section2(false)))
    }

    @Test
    fun plainHostsOpenWithTheirLayout() {
        val payment = h.start(Intent(h.app, CheckoutPaymentMethodActivity::class.java))
        assertEquals("Payment method", (payment as BaseActivity).getToolbar()!!.title.toString())
        val images = h.start(FullScreenImageViewActivity.newBuilder(h.app).setProductId("s100").setImageIds(arrayListOf("img1")).build())
        assertNotNull((images as BaseActivity).getToolbar())
        val pager = h.start(Intent(h.app, OnboardingPagerActivity::class.java))
        assertTrue(pager.window.decorView.findViewById<View>(android.R.id.content) != null && !pager.isFinishing)
    }

    @Test
    fun zipCodeNotServedSpeaksTheCountrysLanguageAndReachesItsCustomerService() {
        val dialer = ComponentName("com.android.dialer", "com.android.dialer.DialtactsActivity")
        shadowOf(h.app.packageManager).addActivityIfNotPresent(dialer)
        shadowOf(h.app.packageManager).addIntentFilterForActivity(
            dialer, IntentFilter(Intent.ACTION_DIAL).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("tel") },
        )
        fun dialledFrom(country: Country?): Pair<String, String?> {
            val builder = ZipCodeNotServedActivity.createBuilder(h.app).withZipCode("10115")
            val activity = h.start((if (country != null) builder.withCountry(country) else builder).build())
            assertTrue(h.settleUntil { h.backend.requests.any { it.endsWith("/cs-contact-info") } })
            h.settle()
            activity.findViewById<View>(R.id.phone).performClick()
            val dial = shadowOf(h.app).nextStartedActivity
            return activity.findViewById<TextView>(R.id.not_served_title).text.toString() to
                dial?.data?.let { Uri.decode(it.toString()) }
        }

        assertEquals("Wir liefern hier noch nicht" to "tel:+49 30 1234 567", dialledFrom(Country.DE))
        // Without a country the texts stay in the app's language and the Dutch customer service is reached.
        assertEquals("We don't deliver here yet" to "tel:+31 20 123 4567", dialledFrom(null))
    }
}
