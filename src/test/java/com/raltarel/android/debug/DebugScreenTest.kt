package com.raltarel.android.debug

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.raltarel.android.R
import backend.Household
import com.raltarel.android.ui.activity.tabnavigation.TabNavigationActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.AppHarness

/** The debug cards screen, shown over the home of a signed-in customer. */
@RunWith(RobolectricTestRunner::class)
class DebugScreenTest {
    private val h = AppHarness()

    @After
    fun stop() = h.shutdown()

    @Test
    fun showsTheCustomerTheActivityAndThePreferences() {
        h.signIn(h.backend.addUser(email = "debug@example.com", household = Household(2, 0, 0, 0), generalConsentDeclared = true))
        h.launch()
        val home = h.followStartedActivity() as FragmentActivity
        assertTrue("$home", home is TabNavigationActivity)
        home.supportFragmentManager.beginTransaction().add(android.R.id.content, DebugFragment()).commitNow()
        h.settle()
        fun texts() = AppHarness.texts(home.window.decorView).joinToString("\n")
        assertTrue(texts(), texts().contains("E-mail: debug@example.com"))
        val cards = home.findViewById<RecyclerView>(R.id.cards_view)
        assertEquals(7, cards.adapter!!.itemCount)
        cards.scrollToPosition(4)
        h.settle()
        assertTrue(texts(), texts().contains("Class: ${TabNavigationActivity::class.java.name}"))
        cards.scrollToPosition(6)
        h.settle()
        assertTrue(texts(), texts().contains("State: RESUMED"))
        assertTrue(texts(), texts().contains("Preferences"))
    }

    /** DebugActivity (the settings screen's debug row, in debug builds) hosts the same cards. */
    @Test
    fun debugActivityHostsTheCards() {
        val debug = h.start(Intent(h.app, DebugActivity::class.java))
        val cards = debug.findViewById<RecyclerView>(R.id.cards_view)
        assertEquals(7, cards.adapter!!.itemCount)
        cards.scrollToPosition(4)
        h.settle()
        val texts = AppHarness.texts(debug.window.decorView).joinToString("\n")
        assertTrue(texts, texts.contains("Class: ${DebugActivity::class.java.name}"))
    }
}
