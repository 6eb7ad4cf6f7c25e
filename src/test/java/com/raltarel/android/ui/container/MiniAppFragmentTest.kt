package com.raltarel.android.ui.container

import android.os.Bundle
import androidx.core.content.ContextCompat
import backend.Household
import com.raltarel.android.R
import com.raltarel.android.ui.activity.tabnavigation.TabNavigationActivity
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeHolder
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeResponseListener
import com.walmartlabs.electrode.reactnative.bridge.FailureMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.AppHarness

/**
 * A mini-app asks the app (navigation API) to open another mini-app by its path: it opens over the
 * home, and the close request takes it away again.
 */
@RunWith(RobolectricTestRunner::class)
class MiniAppFragmentTest {
    private var harness: AppHarness? = null

    @After
    fun stop() {
        harness?.shutdown()
    }

    private fun request(h: AppHarness, name: String, path: String): List<String> {
        val answers = mutableListOf<String>()
        ElectrodeBridgeHolder.sendRequest("com.ernnavigation.ern.api.request.$name", Bundle().apply { putString("path", path) },
            object : ElectrodeBridgeResponseListener<Any> {
                override fun onSuccess(responseData: Any?) { answers += "ok" }
                override fun onFailure(failureMessage: FailureMessage) { answers += failureMessage.message }
            })
        h.settle()
        return answers
    }

    private fun miniApps(home: TabNavigationActivity) = AppHarness.visibleFragments(home).filterIsInstance<MiniAppFragment>()

    @Test
    fun miniAppOpenedByPathShowsOverTheHomeUntilClosed() {
        val h = AppHarness().also { harness = it }
        h.signIn(h.backend.addUser(household = Household(2, 0, 0, 0), generalConsentDeclared = true))
        h.launch()
        val home = h.followStartedActivity() as TabNavigationActivity
        val statusBar = home.window.statusBarColor

        assertEquals(listOf("ok"), request(h, "navigate", "recipes/weekly"))
        val miniApp = miniApps(home).single()
        assertEquals("recipes/weekly", miniApp.miniAppName)
        assertEquals(R.id.dynamic_module_container, miniApp.id)
        assertTrue(miniApp.view!!.isShown)
        assertEquals(ContextCompat.getColor(home, R.color.white_transparent), home.window.statusBarColor)

        assertEquals(listOf("ok"), request(h, "close", "recipes/weekly"))
        assertTrue(miniApps(home).isEmpty())
        assertEquals(statusBar, home.window.statusBarColor)
    }
}
