package com.raltarel.android.utils

import android.view.View
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout

/**
 * Shows a field's error message on the field (the form fragments' setError).
 */
object ErrorViewHelper {

    fun showError(view: View, message: CharSequence?, autoScroll: Boolean) {
        when (view) {
            is TextInputLayout -> view.error = message
            is TextView -> view.error = message
        }
        // Brings the field into view so the message is seen.
        if (autoScroll && message != null) {
            view.parent?.requestChildFocus(view, view)
        }
    }
}
