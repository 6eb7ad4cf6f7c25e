package com.raltarel.android.ui.fragment

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding

/**
 * Applies the top window inset as top padding of the view.
 */
object InsetsListener : OnApplyWindowInsetsListener {
    /**
     * A single shared object with no state, usable on any number of views.
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        v.updatePadding(top = insets.systemWindowInsetTop)
        return insets.consumeSystemWindowInsets()
    }
}
