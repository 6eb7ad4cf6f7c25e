package com.raltarel.android.ui.widget

import android.content.Context
import android.widget.Toast

/**
 * Shows a short message as a toast ([duration] is Toast.LENGTH_SHORT (0) or LENGTH_LONG (1)); does
 * nothing without a context.
 */
object MessageToaster {
    fun show(context: Context?, messageRes: Int, duration: Int) {
        context ?: return
        Toast.makeText(context, messageRes, duration).show()
    }

    fun show(context: Context?, message: CharSequence, duration: Int) {
        context ?: return
        Toast.makeText(context, message, duration).show()
    }
}
