package testsupport

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import backend.FakeBackend
import com.raltarel.android.PicnicApplication
import java.io.File
import java.lang.reflect.Method
import java.security.KeyStore
import java.time.Duration
import javax.net.ssl.SSLSocketFactory
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import org.junit.runners.model.FrameworkMethod
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.internal.bytecode.Sandbox
import org.robolectric.shadows.ShadowChoreographer

/**
 * The host's part for the tests: the device (Play Store installed), the backend stand-in on
 * localhost with the app's base-URL setting pointed at it, launching activities as Android would,
 * and letting the main looper and the app's background work run.
 */
class AppHarness(https: Boolean = false) {
    val app: PicnicApplication = RuntimeEnvironment.getApplication() as PicnicApplication
    val backend = FakeBackend()
    private val controllers = mutableListOf<ActivityController<out Activity>>()

    init {
        // Frames come with the main looper's clock, one each frame delay, as a display gives them:
        // with the window shown, a view that keeps redrawing (a scroll-bar fade, a spinner) no
        // longer keeps one idle() of the looper busy for ever.
        ShadowChoreographer.setPaused(true)
        // A test without the harness leaves Firebase's token store bound to its Application.
        com.google.firebase.messaging.FirebaseMessaging::class.java.getDeclaredField("store").apply { isAccessible = true }
            .set(null, Class.forName("com.google.firebase.messaging.Store").getDeclaredConstructor(android.content.Context::class.java).apply { isAccessible = true }.newInstance(app))
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.android.vending" })
        // The phone is on Wi-Fi, with the network type named as a device names it.
        val wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
            android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED)
        android.net.NetworkInfo::class.java.getDeclaredField("mTypeName").apply { isAccessible = true }.set(wifi, "WIFI")
        shadowOf(app.getSystemService(android.net.ConnectivityManager::class.java)).setActiveNetworkInfo(wifi)
        // HTTPS only under HttpsAppRunner, whose trust store holds the certificate served here.
        backend.start(if (https) HttpsAppRunner.serverSockets() else null)
        // Conscrypt keeps the first default trust manager it made (an earlier test's): it is dropped,
        // so the one made next reads the trust store HttpsAppRunner set.
        if (https) listOf("defaultX509TrustManager", "defaultParameters").forEach {
            Class.forName("org.conscrypt.SSLParametersImpl").getDeclaredField(it).apply { isAccessible = true }.set(null, null)
        }
        backend.pointApp(app.sessionInfoManager)
    }

    /** Signs a new customer in on the backend and stores the session in the app. */
    fun signIn(userId: String = backend.addUser(generalConsentDeclared = true)): String {
        val token = backend.signIn(userId)
        app.sessionInfoManager.setAccessToken(token)
        app.sessionInfoManager.saveSession()
        return userId
    }

    /** Launches the manifest's launcher activity and lets it settle. */
    fun launch(): Activity = launchUnsettled().also { settle() }

    fun launchUnsettled(): Activity = startUnsettled(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)

    fun start(intent: Intent): Activity = startUnsettled(intent).also { settle() }

    /** Creates, starts, resumes and shows the activity the intent names, as Android would. */
    fun startUnsettled(intent: Intent): Activity {
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        val controller = Robolectric.buildActivity(cls, intent).setup()
        controllers += controller
        showWindow(controller.get())
        return controller.get()
    }

    /**
     * The window manager's part: the shown activity's window becomes visible to the app (Robolectric
     * leaves ViewRootImpl's app visibility off, so every view's getWindowVisibility() stayed GONE and
     * views that draw on onWindowVisibilityChanged(VISIBLE), e.g. PriceView, showed nothing).
     */
    private fun showWindow(activity: Activity) {
        val root = activity.window.decorView.parent ?: return
        runCatching { root.javaClass.getMethod("dispatchAppVisibility", Boolean::class.javaPrimitiveType).invoke(root, true) }
        // One frame: its traversal attaches the views to the window.
        shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay())
    }

    /** The next activity the app started, launched and settled; null when it started none. */
    fun followStartedActivity(): Activity? = followStartedActivityUnsettled()?.also { settle() }

    fun followStartedActivityUnsettled(): Activity? =
        shadowOf(app as Application).nextStartedActivity?.let { startUnsettled(it) }

    /**
     * Like followStartedActivity, with Android's part for the activity below: it is paused before
     * the new one starts and stopped once the new one shows.
     */
    fun followStartedActivityOver(below: Activity): Activity? {
        val intent = shadowOf(app as Application).nextStartedActivity ?: return null
        val lower = controllers.single { it.get() === below }
        lower.pause()
        return startUnsettled(intent).also { lower.stop(); settle() }
    }

    /**
     * Android's part when [top] finishes (back, or the app finishes it) over [below]: top pauses,
     * below restarts and resumes, then top stops and is destroyed.
     */
    fun returnTo(below: Activity, top: Activity) {
        val upper = controllers.single { it.get() === top }
        val lower = controllers.single { it.get() === below }
        if (!top.isFinishing) top.finish()
        upper.pause()
        lower.restart().resume()
        upper.stop().destroy()
        controllers -= upper
        settle()
    }

    /** Android's part when another app (browser, bank app) covers [activity]: it pauses and stops. */
    fun leave(activity: Activity) {
        controllers.single { it.get() === activity }.pause().stop()
        settle()
    }

    /** Android's part when the user comes back to [activity] after leave(): restart, start, resume. */
    fun comeBack(activity: Activity) {
        controllers.single { it.get() === activity }.restart().resume()
        settle()
    }

    /** Runs the main looper (advancing its clock) while background threads finish their work. */
    fun settle(rounds: Int = 30) {
        repeat(rounds) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    /** Settles until the condition holds (or the time is up); returns whether it holds. */
    fun settleUntil(timeoutMillis: Long = 30_000, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMillis
        while (!condition()) {
            if (System.currentTimeMillis() > end) return false
            settle(1)
        }
        return true
    }

    fun shutdown() {
        controllers.forEach { runCatching { it.pause().stop().destroy() } }
        backend.shutdown()
        // The in-process bridge is static, as the real one is per process: clear it for the next test.
        com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeHolder.reset()
        // The event bus is a process singleton too: the next test's Application must get a new one,
        // or this test's subscribers (ActivityEventHandler, ...) keep acting on the next test's screens.
        Class.forName("app.ui.MainThreadBus").getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // Firebase and Braze keep one instance per process, bound to this test's Application and its
        // stored settings: drop them, so the next test's Application gets its own.
        com.google.firebase.FirebaseApp.clearInstancesForTest()
        com.google.firebase.messaging.FirebaseMessaging::class.java.getDeclaredField("store").apply { isAccessible = true }.set(null, null)
        com.braze.Braze.Companion::class.java.getMethod("clearInstance\$android_sdk_base_release").invoke(com.braze.Braze.Companion)
        // The Snowplow tracker is one per process too (TrackerBuilder.build() hands back the first one).
        // Its threads (sending, writing its event store) are stopped first: none outlives this test.
        com.snowplowanalytics.snowplow.tracker.Executor.shutdown()?.apply { shutdownNow(); awaitTermination(10, java.util.concurrent.TimeUnit.SECONDS) }
        com.snowplowanalytics.snowplow.tracker.Tracker.close()
        // Its event store's database helper is one per process as well, bound to this test's Application.
        com.snowplowanalytics.snowplow.tracker.storage.EventStoreHelper::class.java.getDeclaredField("sInstance").apply { isAccessible = true }
            .run { (get(null) as android.database.sqlite.SQLiteOpenHelper?)?.close(); set(null, null) }
    }

    companion object {
        /** The visible fragments of an activity, depth first. */
        fun visibleFragments(activity: Activity): List<Fragment> {
            fun walk(fm: FragmentManager): List<Fragment> =
                fm.fragments.filter { it.isVisible }.flatMap { listOf(it) + walk(it.childFragmentManager) }
            return (activity as? FragmentActivity)?.supportFragmentManager?.let { walk(it) } ?: emptyList()
        }

        /** The texts of the shown TextViews under a view. */
        fun texts(view: View): List<String> {
            val out = mutableListOf<String>()
            fun collect(v: View) {
                if (!v.isShown) return
                if (v is TextView && !v.text.isNullOrBlank()) out += v.text.toString().trim()
                if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
            }
            collect(view)
            return out
        }
    }
}

/**
 * The runner for tests of an AppHarness(https = true): before the Application (and the HTTP clients
 * it builds) is made, the JVM's default trust store becomes one holding the backend stand-in's
 * certificate for localhost, as a device trusts its server's; the default comes back after the test.
 */
class HttpsAppRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        System.setProperty("javax.net.ssl.trustStore", trustStore.path)
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD)
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }

    override fun finallyAfterTest(method: FrameworkMethod) {
        super.finallyAfterTest(method)
        listOf("trustStore", "trustStorePassword", "trustStoreType").forEach { System.clearProperty("javax.net.ssl.$it") }
    }

    companion object {
        private const val PASSWORD = "changeit"
        private const val PEM = "testsupport.https.pem"

        /** Made once (outside the test's class loader); the harness reads it back from PEM. */
        private val trustStore: File by lazy {
            val cert = HeldCertificate.Builder().addSubjectAlternativeName("localhost").build()
            System.setProperty(PEM, cert.certificatePem() + cert.privateKeyPkcs8Pem())
            val store = KeyStore.getInstance("PKCS12").apply { load(null, null); setCertificateEntry("backend", cert.certificate) }
            File.createTempFile("backend-trust", ".p12").apply { deleteOnExit(); outputStream().use { store.store(it, PASSWORD.toCharArray()) } }
        }

        /** The backend stand-in's TLS sockets, with the certificate the trust store holds. */
        fun serverSockets(): SSLSocketFactory {
            val pem = checkNotNull(System.getProperty(PEM)) { "run the test with HttpsAppRunner" }
            return HandshakeCertificates.Builder().heldCertificate(HeldCertificate.decode(pem)).build().sslSocketFactory()
        }
    }
}
