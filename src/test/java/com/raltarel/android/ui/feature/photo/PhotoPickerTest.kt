package com.raltarel.android.ui.feature.photo

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.raltarel.android.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.AppHarness

/**
 * The photo picker (hosted here by a plain activity; the camera itself cannot run on the JVM):
 * a refused camera permission disables the camera buttons and shows the hint; with storage access
 * the gallery opens and a picked photo reaches the listener, a cancelled pick does not; "no photo"
 * is passed on.
 */
@RunWith(RobolectricTestRunner::class)
class PhotoPickerTest {
    private val h = AppHarness()
    private val events = mutableListOf<String>()

    @After
    fun stop() = h.shutdown()

    @Test
    fun cameraRefusedGalleryPickedOrCancelled() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also { it.get().setTheme(R.style.AppTheme) }.setup().get()
        val fragment = PhotoFragment().apply {
            listener = object : PhotoFragment.PhotoListener {
                override fun onPhotoPicked(uri: String) { events += "picked $uri" }
                override fun onNoPhotoClicked() { events += "no photo" }
                override fun onPhotoTaken(bitmap: Bitmap?) { events += "taken" }
            }
        }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        fragment.setNoPhotoTextVisible(true)
        h.settle()
        val view = fragment.requireView()

        // The camera permission is asked for on start; the user refuses it.
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), asked.requestedPermissions.toList())
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        h.settle()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.txt_permission_not_granted).visibility)
        assertFalse(view.findViewById<View>(R.id.btn_get_picture).isEnabled)
        assertFalse(view.findViewById<View>(R.id.btn_switch_camera).isEnabled)

        // With storage access the gallery opens; a cancelled pick is ignored, a picked photo passed on.
        shadowOf(h.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        view.findViewById<View>(R.id.btn_gallery).performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null)
        assertEquals(emptyList<String>(), events)
        view.findViewById<View>(R.id.btn_gallery).performClick()
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().setData(Uri.parse("content://media/external/images/7")))
        view.findViewById<View>(R.id.txt_product_rating_no_photo).performClick()
        assertEquals(listOf("picked content://media/external/images/7", "no photo"), events)
    }
}
