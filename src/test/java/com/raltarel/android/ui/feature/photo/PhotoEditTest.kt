package com.raltarel.android.ui.feature.photo

import android.graphics.Bitmap
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.dialog.ConfirmationDialog
import com.raltarel.android.R
import com.raltarel.android.ui.widget.FingerPaintImageView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testsupport.AppHarness
import java.io.File

/** Editing a feedback photo: draw on it, undo, save it as a file; nothing to save is an error. */
@RunWith(RobolectricTestRunner::class)
class PhotoEditTest {
    private val h = AppHarness()
    private val events = mutableListOf<String>()

    @After
    fun stop() = h.shutdown()

    private fun show(bitmap: Bitmap?): Pair<PhotoEditFragment, View> {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).create().also { it.get().setTheme(R.style.AppTheme) }.start().resume().visible().get()
        val fragment = PhotoEditFragment().apply {
            this.bitmap = bitmap
            fileNamePrefix = "feedback"
            saveListener = object : PhotoEditFragment.PhotoSaveListener {
                override fun onPhotoSaved(path: String) { events += "saved $path" }
            }
            callbacks = object : PhotoEditFragment.PhotoEditCallbacks {
                override fun onPhotoError() { events += "error" }
                override fun onEditModeEntered() { events += "edit" }
                override fun onDeleteConfirmed() { events += "delete" }
            }
        }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        h.settle()
        return fragment to fragment.requireView()
    }

    private fun stroke(image: View) {
        val t = SystemClock.uptimeMillis()
        val (x, y) = image.width / 2f to image.height / 2f
        listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to 30f, MotionEvent.ACTION_MOVE to 60f, MotionEvent.ACTION_UP to 60f)
            .forEach { (action, d) -> image.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x + d, y + d, 0)) }
    }

    @Test
    fun drawnPhotoIsSavedAsAFileAndUndoTakesBackAStroke() {
        val (_, root) = show(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888))
        val image = root.findViewById<FingerPaintImageView>(R.id.img_product_photo)

        root.findViewById<View>(R.id.btn_edit_photo).performClick()
        assertTrue(image.inEditMode)
        assertEquals(listOf("edit"), events)
        assertTrue(root.findViewById<View>(R.id.btn_undo).isShown)
        stroke(image)
        assertTrue(image.hasStrokes())
        root.findViewById<View>(R.id.btn_undo).performClick()
        assertFalse(image.hasStrokes())
        stroke(image)

        root.findViewById<View>(R.id.btn_next).performClick()
        assertTrue(root.findViewById<View>(R.id.loading_indicator).isShown)
        assertTrue(h.settleUntil { events.any { it.startsWith("saved ") } })
        val file = File(events.last().removePrefix("saved "))
        assertTrue(file.isFile && file.name.startsWith("feedback_") && file.parentFile!!.name == "picnic_products")
    }

    @Test
    fun withoutAPhotoNextReportsAnErrorAndDeleteAsksFirst() {
        val (fragment, root) = show(null)
        root.findViewById<View>(R.id.btn_next).performClick()
        assertEquals(listOf("error"), events)
        assertTrue(root.findViewById<View>(R.id.btn_next).isShown)

        fragment.showDeleteButton()
        root.findViewById<View>(R.id.btn_delete).performClick()
        h.settle()
        val dialog = fragment.childFragmentManager.fragments.filterIsInstance<ConfirmationDialog>().single()
        dialog.mainView.findViewById<View>(R.id.dialog_positive_button).performClick()
        h.settle()
        assertEquals(listOf("error", "delete"), events)
    }
}
