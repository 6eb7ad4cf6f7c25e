package com.raltarel.android.ui.fragment

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import com.raltarel.android.extensions.ToolbarStyler

/**
 * Applies the top window inset as top padding of the view.
 */
object InsetsListener : OnApplyWindowInsetsListener {
    /**
     * A single shared object with no state, usable on any number of views.
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        ToolbarStyler.updatePadding(v, paddingTop = insets.b())
        return insets.f()
    }
}
