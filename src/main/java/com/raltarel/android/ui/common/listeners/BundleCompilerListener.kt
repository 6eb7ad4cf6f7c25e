package com.raltarel.android.ui.common.listeners

/** The host of the bundle compiler: told when the saved bundle changed. */
interface BundleCompilerListener {
    fun onContentChanged()
}
