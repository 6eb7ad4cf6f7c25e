package com.raltarel.android

import account.ServiceRegistry
import app.analytics2.ErrorMonitoringTree
import app.component.AppComponentImpl
import app.instance.InstanceHolder
import com.raltarel.android.modules.entry.ui.EntryFragment
import com.raltarel.android.modules.entry.ui.LoadingScreenFragment
import com.raltarel.android.ui.activity.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testsupport.AppHarness
import timber.log.Timber

@RunWith(RobolectricTestRunner::class)
class StartupTest {
    private var harness: AppHarness? = null

    @After
    fun stop() {
        harness?.shutdown()
    }

    @Test
    fun applicationStartsThroughItsComponent() {
        val app = RuntimeEnvironment.getApplication() as PicnicApplication
        val component = InstanceHolder.getInstance()
        assertTrue(component is AppComponentImpl)
        // The injected fields come from the component's singletons.
        assertSame(component.provideImageCache(), app.sessionInfoManager)
        assertSame(component.provideLocalStore(), app.accountControl)
        // No stored base URL on a fresh install: the configured global endpoint.
        assertEquals(app.getString(R.string.config_server_global_endpoint), ServiceRegistry.endpoint.url)
        assertTrue(Timber.forest().any { it is ErrorMonitoringTree })
    }

    @Test
    fun launcherShowsTheLoadingScreenThenStoreEntry() {
        val harness = AppHarness().also { this.harness = it }
        harness.backend.latencyMillis = 2_000
        val activity = harness.launchUnsettled()
        assertTrue(activity is SplashActivity)
        assertTrue(AppHarness.visibleFragments(activity).toString(), AppHarness.visibleFragments(activity).any { it is LoadingScreenFragment })
        assertTrue(harness.settleUntil { AppHarness.visibleFragments(activity).any { it is EntryFragment } })
        // The update check answered that no update is due; without a session the store entry follows.
        assertTrue(harness.backend.requests.any { it.endsWith("/update_check") })
    }
}
