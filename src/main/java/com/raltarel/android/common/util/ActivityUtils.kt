package com.raltarel.android.common.util

import android.accounts.AccountManager
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.Patterns
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter

/** Keyboard and e-mail suggestions for the older registration forms, and colours sent as text. */
object ActivityUtils {
    fun hideKeyboard(activity: Activity?) {
        val focused = activity?.currentFocus ?: return
        (activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(focused.windowToken, 0)
    }

    /** Shows the keyboard for [view], which takes the focus. */
    fun showKeyboard(context: Context?, view: View) {
        view.requestFocus()
        (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.showSoftInput(view, 0)
    }

    fun hideKeyboard(context: Context?, view: View) {
        (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** Opens the customer-service contact screen. */
    fun openSupport(activity: Activity?) {
        activity?.startActivity(com.raltarel.android.ui.feature.profile.contact.ContactActivity.createBuilder(activity).build())
    }

    /** The e-mail addresses of the accounts on the device, offered while the address is typed. */
    fun getEmailAdapter(activity: Activity?): ArrayAdapter<String>? {
        activity ?: return null
        val emails = AccountManager.get(activity).accounts.map { it.name }
            .filter { Patterns.EMAIL_ADDRESS.matcher(it).matches() }.distinct()
        return ArrayAdapter(activity, android.R.layout.simple_dropdown_item_1line, emails)
    }

    /** The colour written in [color] (e.g. "#FF0000"), or [default] when it is none. */
    fun parseColor(color: String, default: Int): Int = try {
        Color.parseColor(color)
    } catch (e: IllegalArgumentException) {
        default
    } catch (e: IndexOutOfBoundsException) {
        default
    }
}
