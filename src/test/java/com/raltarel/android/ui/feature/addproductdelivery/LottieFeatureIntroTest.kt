package com.raltarel.android.ui.feature.addproductdelivery

import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import app.analytics2.AnalyticsTracker
import app.descriptor.Descriptor
import app.descriptor.ScreenType
import com.airbnb.lottie.LottieAnimationView
import com.raltarel.android.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testsupport.AppHarness

/**
 * The feature intro (nothing in the program opens it, so a plain activity hosts it and holds its
 * IntroViewModel): it plays the animation it is given, on the given background, fades its continue
 * button in, tracks its screen view when it has one, and its continue tells the host, which closes it.
 */
@RunWith(RobolectricTestRunner::class)
class LottieFeatureIntroTest {
    private val h = AppHarness()

    @After
    fun stop() {
        h.shutdown()
    }

    private fun host(): AppCompatActivity {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.AppTheme)
        return controller.setup().get()
    }

    /** The app's tracker has no public listener registration; its listener map is filled here. */
    private fun trackedScreens(fragment: LottieFeatureIntroFragment): List<Descriptor<*>> {
        val tracked = mutableListOf<Descriptor<*>>()
        val listeners = AnalyticsTracker::class.java.getDeclaredField("listenerMap").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        (listeners.get(fragment.analyticsHelper) as HashMap<Class<*>, AnalyticsTracker.EventListener>)[javaClass] =
            object : AnalyticsTracker.EventListener {
                override fun onEvent(descriptor: Descriptor<*>) {
                    tracked.add(descriptor)
                }
            }
        return tracked
    }

    @Test
    fun showsTheAnimationAndContinueClosesIt() {
        val host = host()
        // The host's part: on continue it closes the intro.
        ViewModelProvider(host).get(IntroViewModel::class.java).continueEvent.observe(host) {
            host.supportFragmentManager.findFragmentByTag("intro")?.let {
                host.supportFragmentManager.beginTransaction().remove(it).commitNow()
            }
        }
        val fragment = LottieFeatureIntroFragment().apply {
            arguments = bundleOf(
                "extra_animation_id" to R.raw.onboarding_delivery_map,
                "extra_animation_loop_count" to 2,
                "extra_background_color" to R.color.white,
                "extra_screen_view_id" to ScreenType.STATIC_ONBOARDING,
            )
        }
        val tracked = trackedScreens(fragment)
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment, "intro").commitNow()
        val button = host.findViewById<View>(R.id.continueButton)
        assertEquals(0f, button.alpha)
        h.settle()

        val animation = host.findViewById<LottieAnimationView>(R.id.lottieAnimation)
        assertEquals(2, animation.repeatCount)
        assertNotNull(animation.composition)
        val white = ContextCompat.getColor(host, R.color.white)
        assertEquals(white, (host.findViewById<View>(R.id.rootLayout).background as ColorDrawable).color)
        assertEquals(white, host.window.statusBarColor)
        assertEquals(1f, button.alpha)
        assertEquals(listOf(ScreenType.STATIC_ONBOARDING), tracked.map { it.id })

        button.performClick()
        h.settle()
        assertNull(host.supportFragmentManager.findFragmentByTag("intro"))
    }

    @Test
    fun withoutAScreenViewIdNothingIsTrackedAndTheAnimationPlaysOnce() {
        val host = host()
        val fragment = LottieFeatureIntroFragment().apply {
            arguments = bundleOf("extra_animation_id" to R.raw.onboarding_delivery_map, "extra_background_color" to R.color.green_3)
        }
        val tracked = trackedScreens(fragment)
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        h.settle()
        assertEquals(0, host.findViewById<LottieAnimationView>(R.id.lottieAnimation).repeatCount)
        assertTrue(tracked.isEmpty())

        host.findViewById<View>(R.id.continueButton).performClick()
        assertTrue(ViewModelProvider(host).get(IntroViewModel::class.java).continueEvent.value == Unit)
    }
}
