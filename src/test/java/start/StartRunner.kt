package start

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import java.io.File
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import testsupport.AppHarness

/**
 * The start command: runs the app as Android would, under Robolectric. Robolectric creates the
 * Application the manifest names; AppHarness starts the backend stand-in and points the app's
 * base-URL setting at it; this launches the manifest's launcher activity, lets the app's own
 * navigation run, and writes what each shown screen holds to target/screens/<run>/ (the visible
 * texts and a PNG), plus the requests the backend received.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartRunner {
    private val harness = AppHarness()

    @After
    fun stop() = harness.shutdown()

    /** A fresh install: no stored session. */
    @Test
    fun freshInstall() {
        run("fresh-install")
    }

    /** A stored session of a returning customer (household known, consents given); the home's tabs are tapped in turn. */
    @Test
    fun storedSession() {
        harness.signIn(harness.backend.addUser(household = backend.Household(2, 0, 0, 0), generalConsentDeclared = true))
        val (dir, home) = run("stored-session")
        val bar = home?.findViewById<android.view.ViewGroup>(com.raltarel.android.R.id.tab_container) ?: return
        for (i in 0 until bar.childCount) {
            bar.getChildAt(i).performClick()
            harness.settle()
            write(dir, 20 + i, home, "tab-" + AppHarness.texts(bar.getChildAt(i)).joinToString(""))
        }
    }

    private fun run(name: String): Pair<File, Activity?> {
        val dir = File("target/screens/$name").apply { deleteRecursively(); mkdirs() }
        if (System.getProperty("start.log") != null) {
            org.robolectric.shadows.ShadowLog.stream = System.out
            timber.log.Timber.plant(timber.log.Timber.DebugTree())
        }
        // Answers take as long as over a phone's network, so the loading screen is seen.
        harness.backend.latencyMillis = 1_500
        var step = 0
        var activity: Activity? = harness.launchUnsettled()
        var last = activity
        while (activity != null && step < 12) {
            last = activity
            write(dir, ++step, activity, "start")
            harness.settle()
            harness.settleUntil(3_000) { false }
            write(dir, ++step, activity, "settled")
            activity = harness.followStartedActivityUnsettled()
        }
        File(dir, "backend-requests.txt").writeText(harness.backend.requests.joinToString("\n") + "\n")
        return dir to last
    }

    private fun write(dir: File, step: Int, activity: Activity, phase: String) {
        val base = "%02d-%s-%s".format(step, activity.javaClass.simpleName, phase)
        val decor = activity.window.decorView
        val fragments = AppHarness.visibleFragments(activity).joinToString(" > ") { it.javaClass.simpleName }
        File(dir, "$base.txt").writeText(
            "activity: ${activity.javaClass.name}${if (activity.isFinishing) " (finishing)" else ""}\n" +
                "fragments: ${fragments.ifEmpty { "-" }}\n" + AppHarness.texts(decor).joinToString("\n") + "\n",
        )
        if (decor.width > 0 && decor.height > 0) {
            val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
            decor.draw(Canvas(bitmap))
            File(dir, "$base.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }
}
