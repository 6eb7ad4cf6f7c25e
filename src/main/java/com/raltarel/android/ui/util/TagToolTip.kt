package com.raltarel.android.ui.util

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView

/**
 * Shows a tag's description in a popup over [anchor]'s window, at a window position, shifted by
 * [offset] pixels up. Only one shows at a time.
 */
class TagToolTip(private val context: Context?, private val anchor: View, private val root: View?, private val offset: Int) {
    private var popup: PopupWindow? = null

    fun show(message: String, x: Int, y: Int) {
        val ctx = context ?: return
        popup?.dismiss()
        popup = PopupWindow(TextView(ctx).apply { text = message }, -2, -2, true).also {
            it.showAtLocation(root ?: anchor, Gravity.TOP or Gravity.START, x, y - offset)
        }
    }

    fun dismiss() {
        popup?.dismiss()
        popup = null
    }
}
