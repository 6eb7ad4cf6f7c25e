package account

import android.app.Activity
import android.content.Intent
import android.net.Uri
import app.command.ShoppingFragment
import backend.Household
import com.raltarel.android.ui.activity.SplashActivity
import com.raltarel.android.ui.activity.tabnavigation.TabNavigationActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.AppHarness

/**
 * Short and web links the app is opened with are resolved to app links by the backend
 * (deeplink/resolve) before they are opened.
 */
@RunWith(RobolectricTestRunner::class)
class DeeplinkResolverTest {
    private var harness: AppHarness? = null

    @After
    fun stop() {
        harness?.shutdown()
    }

    private fun customer(): AppHarness {
        val h = AppHarness().also { harness = it }
        h.signIn(h.backend.addUser(household = Household(2, 0, 0, 0), generalConsentDeclared = true))
        return h
    }

    private fun open(h: AppHarness, link: String): Activity {
        h.start(Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(h.app, SplashActivity::class.java))
        val home = h.followStartedActivity()
        assertTrue("home: $home", home is TabNavigationActivity)
        return home!!
    }

    private fun shownPageIds(home: Activity) =
        AppHarness.visibleFragments(home).filterIsInstance<ShoppingFragment>().map { it.initialProps.getString("pageId") }

    @Test
    fun shortLinkOpensTheScreenTheBackendResolvesItTo() {
        val h = customer()
        h.backend.addShortLink("https://shop.example/s/spring", "shopapp://page/promo-page")
        val home = open(h, "https://shop.example/s/spring")
        assertTrue(h.settleUntil { shownPageIds(home) == listOf("promo-page") })
        assertTrue(h.backend.requests.contains("POST /api/15/deeplink/resolve"))
    }

    @Test
    fun linkIsOpenedAsItIsWhenTheBackendCannotResolveIt() {
        val h = customer()
        h.backend.unreachablePaths += "deeplink/resolve"
        val home = open(h, "shopapp://page/promo-page")
        assertTrue(h.settleUntil { shownPageIds(home) == listOf("promo-page") })
        assertTrue(h.backend.requests.contains("POST /api/15/deeplink/resolve (dropped)"))
    }
}
