package com.raltarel.android.ui.feature.checkout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper
import com.raltarel.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Typing an IBAN: grouped in fours, checked once the country's length is reached. */
@RunWith(RobolectricTestRunner::class)
class IBANInputViewTest {
    @Test
    fun checksTheIbanAtItsCountryLength() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val view = IBANInputView(ContextThemeWrapper(activity, R.style.AppTheme))
        val edit = view.editText!!
        edit.setText("nl91abna041716430")
        assertEquals("NL91 ABNA 0417 1643 0", edit.text.toString())
        assertNull(view.error)
        edit.append("0")
        assertEquals("NL91ABNA0417164300", view.getIban())
        assertNull(view.error)
        // A character typed past the country's length is dropped; the IBAN stays.
        edit.append("7")
        assertEquals("NL91ABNA0417164300", view.getIban())
        assertEquals("NL91 ABNA 0417 1643 00", edit.text.toString())
        edit.setText("NL92ABNA0417164300")
        assertEquals(activity.getString(R.string.Checkout_PaymentMethod_IbanInvalidToast_Title_COPY), view.error?.toString())
    }
}
