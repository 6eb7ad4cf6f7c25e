package com.raltarel.android.ui.fragment

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.analytics2.AnalyticsTracker
import app.descriptor.Descriptor
import app.descriptor.ScreenType
import com.raltarel.android.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testsupport.AppHarness

/**
 * The empty purchased list (nothing in the program opens it, so a plain activity hosts it): its
 * layout shows, and it tracks its lister screen only when asked while the fragment itself is visible.
 */
@RunWith(RobolectricTestRunner::class)
class EmptyPurchasesTest {
    private val h = AppHarness()

    @After
    fun stop() {
        h.shutdown()
    }

    @Test
    fun tracksItsListerScreenOnlyWhileVisible() {
        h.signIn()
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.AppTheme)
        val host = controller.setup().get()
        val fragment = EmptyBesteldFragment.newInstance(2)
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        h.settle()
        assertEquals(View.VISIBLE, fragment.requireView().visibility)
        assertEquals(2, fragment.getIntParam("extra_position"))

        val screen = fragment.screenDescriptor!!
        assertEquals(ScreenType.LISTER, screen.id)
        assertEquals("empty_purchases", screen.paramsMap["category_id"])

        // The app's tracker has no public listener registration; its listener map is filled here.
        val tracked = mutableListOf<Descriptor<*>>()
        val listeners = AnalyticsTracker::class.java.getDeclaredField("listenerMap").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        (listeners.get(fragment.analyticsHelper) as HashMap<Class<*>, AnalyticsTracker.EventListener>)[javaClass] =
            object : AnalyticsTracker.EventListener {
                override fun onEvent(descriptor: Descriptor<*>) {
                    tracked.add(descriptor)
                }
            }

        host.supportFragmentManager.beginTransaction().hide(fragment).commitNow()
        fragment.fragmentBecameVisible(true)
        assertTrue(tracked.isEmpty())

        host.supportFragmentManager.beginTransaction().show(fragment).commitNow()
        fragment.fragmentBecameVisible(false)
        assertTrue(tracked.isEmpty())
        fragment.fragmentBecameVisible(true)
        assertEquals(listOf(ScreenType.LISTER), tracked.map { it.id })
    }
}
