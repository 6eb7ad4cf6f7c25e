package com.raltarel.android.ui.callbacks.loading

/**
 * Told by the login form when its request starts and ends (the host dims itself meanwhile).
 */
interface LoadingListener {
    fun onLoadingChanged(loading: Boolean)
}
