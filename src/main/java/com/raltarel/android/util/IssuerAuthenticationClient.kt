package com.raltarel.android.util

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Shows the bank's authentication pages in a WebView (in the [paletteMode] the bank was asked
 * for); the bank's return to the app (a link outside http/https) ends the authentication and is
 * reported to the listener instead of being loaded.
 */
class IssuerAuthenticationClient(val paletteMode: String) : WebViewClient() {

    interface Listener {
        fun onFinished(url: String)
    }

    private var listener: Listener? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val url = request.url
        if (url.scheme == "http" || url.scheme == "https") return false
        listener?.onFinished(url.toString())
        return true
    }
}
