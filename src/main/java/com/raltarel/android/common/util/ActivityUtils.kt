package com.raltarel.android.common.util

import android.accounts.AccountManager
import android.app.Activity
import android.util.Patterns
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter

/** Keyboard and e-mail suggestions for the older registration forms. */
object ActivityUtils {
    fun hideKeyboard(activity: Activity?) {
        val focused = activity?.currentFocus ?: return
        (activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(focused.windowToken, 0)
    }

    /** The e-mail addresses of the accounts on the device, offered while the address is typed. */
    fun getEmailAdapter(activity: Activity?): ArrayAdapter<String>? {
        activity ?: return null
        val emails = AccountManager.get(activity).accounts.map { it.name }
            .filter { Patterns.EMAIL_ADDRESS.matcher(it).matches() }.distinct()
        return ArrayAdapter(activity, android.R.layout.simple_dropdown_item_1line, emails)
    }
}
