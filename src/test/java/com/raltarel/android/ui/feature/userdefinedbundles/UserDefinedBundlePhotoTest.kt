package com.raltarel.android.ui.feature.userdefinedbundles

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import account.ServiceRegistry
import com.raltarel.android.R
import com.raltarel.android.error.ErrorDialogs
import com.raltarel.android.model.Article
import com.raltarel.android.model.UpdatedUserDefinedBundle
import com.raltarel.android.ui.feature.photo.PhotoEditFragment
import com.raltarel.android.ui.feature.photo.PhotoFragment
import com.raltarel.android.ui.feature.userdefinedbundles.photo.UserDefinedBundlePhotoActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.AppHarness
import java.io.File

/**
 * A bundle's photo: picked from the gallery, shown for editing and saved, it is uploaded and the
 * screen hands back its url prefix and image id; the bundle photo view loads it. Started for no bundle,
 * saving shows the error and the screen stays.
 */
@RunWith(RobolectricTestRunner::class)
class UserDefinedBundlePhotoTest {
    private val h = AppHarness()

    @After
    fun stop() = h.shutdown()

    private inline fun <reified T> shown(activity: FragmentActivity) = AppHarness.visibleFragments(activity).filterIsInstance<T>().singleOrNull()

    /** Picks a photo in the shown photo fragment and saves it in the edit fragment that follows. */
    private fun pickAndSave(activity: FragmentActivity): PhotoEditFragment {
        assertTrue(h.settleUntil { shown<PhotoFragment>(activity) != null })
        val photo = File(h.app.cacheDir, "pancakes.jpg").apply {
            outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, it) }
        }
        // The camera cannot run on the JVM: its permission is refused; the gallery may be read.
        val asked = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        shadowOf(h.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        activity.findViewById<View>(R.id.btn_gallery).performClick()
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().setData(Uri.fromFile(photo)))
        assertTrue(h.settleUntil { shown<PhotoEditFragment>(activity) != null })
        h.settle()
        activity.findViewById<View>(R.id.btn_next).performClick()
        return shown<PhotoEditFragment>(activity)!!
    }

    @Test
    fun aSavedPhotoIsUploadedAndHandedBackAndTheBundleViewLoadsIt() {
        val userId = h.signIn()
        val bundleId = ServiceRegistry.userDefinedBundleService
            .createBundle(UpdatedUserDefinedBundle("Pancakes", listOf(Article("p-milk", 1)))).blockingGet().details!!.id!!
        val activity = h.start(UserDefinedBundlePhotoActivity.createIntent(h.app, bundleId)) as FragmentActivity
        pickAndSave(activity)

        assertTrue(h.settleUntil { activity.isFinishing })
        val image = h.backend.images(userId).single()
        assertEquals("USER_DEFINED_BUNDLE", image.context)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val result = shadowOf(activity).resultIntent
        assertEquals(image.id, result.getStringExtra("extra_image_id"))
        assertTrue(result.getStringExtra("extra_picture_url_prefix")!!.endsWith("/images/"))

        // The bundle's photo view asks the backend for that image at its size.
        val view = BundlePhotoView(h.app).apply { layoutParams = ViewGroup.LayoutParams(60, 60) }
        view.loadBundleImage(bundleId, image.id)
        assertTrue(h.settleUntil { h.backend.requests.any { it == "GET /static/images/${image.id}/medium.png" } })
    }

    @Test
    fun startedForNoBundleSavingShowsTheErrorAndTheScreenStays() {
        val userId = h.signIn()
        val activity = h.start(Intent(h.app, UserDefinedBundlePhotoActivity::class.java)) as FragmentActivity
        val edit = pickAndSave(activity)

        assertTrue(h.settleUntil { edit.childFragmentManager.findFragmentByTag(ErrorDialogs.TAG_GENERIC_SERVER_ERROR) != null })
        assertFalse(activity.isFinishing)
        assertEquals(emptyList<Any>(), h.backend.images(userId))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.btn_next).visibility)
    }
}
