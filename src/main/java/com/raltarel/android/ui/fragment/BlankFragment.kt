/*
 * Toolbar fragment with an empty layout, whose presenter is whatever the navigation host returns.
 */
package com.raltarel.android.ui.fragment

import app.injection2.ToolbarFragment
import com.raltarel.android.R
import profile.editor.PresenterBase

class BlankFragment : ToolbarFragment<PresenterBase>() {
    override fun getLayoutResId(): Int {
        return R.layout.fragment_blank
    }

    override fun getPresenter(): PresenterBase? {
        // Null while no navigator is set.
        return navigationManager.getHost()
    }
}
