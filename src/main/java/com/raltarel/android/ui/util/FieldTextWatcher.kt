package com.raltarel.android.ui.util

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.raltarel.android.ui.fragment.BaseFragment
import com.raltarel.android.utils.ErrorViewHelper

/**
 * Clears a form field's error as soon as its text is edited.
 */
class FieldTextWatcher(private val field: View, private val fragment: BaseFragment?) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        // A field outside a fragment (a form view) has its error cleared on the field itself.
        fragment?.setError(field, null, false) ?: ErrorViewHelper.showError(field, null, false)
    }
}
