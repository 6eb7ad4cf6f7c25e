package app.analytics2

import app.network.exception.HttpRequestException
import backend.Household
import com.datadog.android.Datadog
import com.raltarel.android.ui.feature.delivery.DeliveryDetailTest
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.AppHarness
import timber.log.Timber

/**
 * Error monitoring: an error the app logs through Timber reaches the monitoring tools with the
 * signed-in customer (Datadog keeps the user; Sentry has no project in this build, its DSN is empty).
 */
@RunWith(RobolectricTestRunner::class)
class ErrorMonitoringTreeTest {
    private val h = AppHarness()

    @After
    fun stop() = h.shutdown()

    private fun waitlisted403(): HttpRequestException {
        val request = Request.Builder().url(h.backend.baseUrl + "api/15/user").build()
        val body = """{"error":{"code":"USER_WAITLISTED","message":""}}""".toResponseBody()
        return HttpRequestException(request, Response.Builder().request(request).protocol(Protocol.HTTP_1_1)
            .code(403).message("Forbidden").body(body).build())
    }

    @Test
    fun loggedErrorReachesTheMonitoringWithTheCustomer() {
        val user = h.backend.addUser(email = "mila@example.com", household = Household(2, 0, 0, 0), generalConsentDeclared = true)
        DeliveryDetailTest.home(h, user)
        assertTrue(h.settleUntil { h.app.accountControl.userInfo != null })
        Datadog.setUserInfo(null, null)

        // Below error level, and a waitlisted customer's 403 (by design), nothing is recorded.
        Timber.w(IllegalStateException("slow"), "Basket load slow")
        Timber.e(waitlisted403(), "User call failed")
        assertNull(Datadog.userId)

        Timber.e(IllegalStateException("cart failed"), "Basket load failed")
        assertEquals(user, Datadog.userId)
        assertEquals("mila@example.com", Datadog.userEmail)
    }
}
