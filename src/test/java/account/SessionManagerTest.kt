package account

import android.preference.PreferenceManager
import app.instance.InstanceHolder
import com.raltarel.android.PicnicApplication
import com.raltarel.android.R
import com.raltarel.android.model.FeatureToggle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Locale

/** The signed-in session survives a restart of the app, and is gone after it is cleared. */
@RunWith(RobolectricTestRunner::class)
class SessionManagerTest {
    private val app = RuntimeEnvironment.getApplication() as PicnicApplication
    private val component = InstanceHolder.getInstance()
    private val locale = Locale.getDefault()

    @After
    fun restoreLocale() = Locale.setDefault(locale)

    /** The session manager of the next start of the app, reading the same stored preferences. */
    private fun nextStart() = SessionManager(
        app, component.provideLocaleManager(), PreferenceManager.getDefaultSharedPreferences(app),
        component.provideRemoteConfig(), app.errorMonitoring)

    private fun signIn(session: SessionManager) {
        session.setUserId("user-1")
        session.setAccessToken("tok-1")
        session.setBaseUrl("http://localhost:1234/api/")
        session.setCountry("DE")
        session.setFeatureFlags(listOf(FeatureToggle("NEW_BASKET")))
    }

    @Test
    fun savedSessionIsRestoredOnTheNextStart() {
        val session = app.sessionInfoManager
        signIn(session)
        // Nothing is stored before the session is saved.
        assertNull(nextStart().accessToken)

        session.saveSession()
        val restored = nextStart()

        assertEquals("user-1", restored.userId)
        assertEquals("tok-1", restored.accessToken)
        assertEquals("http://localhost:1234/api/", restored.baseUrl)
        assertEquals("DE", restored.country)
        assertEquals(listOf(FeatureToggle("NEW_BASKET")), restored.featureFlags)
        assertEquals("tok-1", restored.sessionObservable.blockingFirst().accessToken)
    }

    @Test
    fun clearedSessionLeavesNothingToRestore() {
        val session = app.sessionInfoManager
        signIn(session)
        session.saveSession()

        session.clearSession(app)

        val global = app.getString(R.string.config_server_global_endpoint)
        assertNull(session.accessToken)
        assertNull(session.userId)
        assertEquals(global, session.baseUrl)
        assertEquals(global, ServiceRegistry.endpoint.url)
        val restored = nextStart()
        assertNull(restored.accessToken)
        assertNull(restored.userId)
        assertNull(restored.country)
    }
}
