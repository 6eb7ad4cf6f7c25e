package app.features

import app.instance.InstanceHolder
import com.raltarel.android.model.FeatureToggle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.AppHarness

@RunWith(RobolectricTestRunner::class)
class FeatureFlagsTest {
    private val h = AppHarness()

    @After
    fun stop() = h.shutdown()

    @Test
    fun featuresFollowTheTogglesOfTheSignedInUser() {
        val component = InstanceHolder.getInstance()
        val flags = component.provideSessionStore()
        assertFalse(flags.hasUser())
        assertFalse(flags.isFeatureEnabled("NEW_BASKET"))

        val user = h.signIn()
        h.backend.setFeatureToggles(user, listOf("NEW_BASKET"))
        var fetched = false
        component.provideLocalStore().refreshUserInfo().subscribe({ fetched = true }, { throw it })
        assertTrue(h.settleUntil { fetched })

        assertTrue(flags.hasUser())
        assertTrue(flags.isFeatureEnabled("NEW_BASKET"))
        assertFalse(flags.isFeatureEnabled("OLD_BASKET"))
        assertEquals(listOf(FeatureToggle("NEW_BASKET")), flags.featureToggles())
        // The session keeps them for the next start.
        assertEquals(user, h.app.sessionInfoManager.userId)
        assertEquals(listOf(FeatureToggle("NEW_BASKET")), h.app.sessionInfoManager.featureFlags)
    }
}
