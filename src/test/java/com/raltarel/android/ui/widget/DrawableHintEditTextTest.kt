package com.raltarel.android.ui.widget

import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.raltarel.android.R
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The search field's icon hint: shown while empty and unfocused, gone while typing; Done leaves the field. */
@RunWith(RobolectricTestRunner::class)
class DrawableHintEditTextTest {
    @Test
    fun hintIconShowsOnlyOnAnEmptyUnfocusedFieldAndDoneLeavesTheField() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).create().also { it.get().setTheme(R.style.AppTheme) }.resume().visible().get()
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(android.R.attr.drawableLeft, "@drawable/ic_edit_black")
            .addAttribute(R.attr.drawableHintTint, "#FF0000")
            .build()
        val field = DrawableHintEditText(activity, attrs)
        // Something else on the screen takes the focus the field gives up.
        activity.setContentView(FrameLayout(activity).apply { addView(android.view.View(activity).apply { isFocusable = true }); addView(field) })
        assertNotNull(field.compoundDrawables[0])

        field.requestFocus()
        assertNull(field.compoundDrawables[0])
        var cleared = false
        field.setOnFocusClearedListener(object : DrawableHintEditText.OnFocusClearedListener {
            override fun onFocusCleared() { cleared = true }
        })
        field.onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertTrue(cleared)
        assertFalse(field.hasFocus())

        field.setText("milk")
        assertNull(field.compoundDrawables[0])
        field.setText("")
        assertNotNull(field.compoundDrawables[0])
    }
}
