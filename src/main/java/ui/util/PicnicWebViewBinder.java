/*
 * Writes a locale manager and a session manager straight into the web view's localeManager and
 * sessionInfoManager fields, one field per method; a second call overwrites the first.
 */
package ui.util;

import com.raltarel.android.ui.widget.PicnicWebView;

import account.SessionManager;

import app.delivery.LocaleManager;

public final class PicnicWebViewBinder {

    public static void injectLocaleManager(PicnicWebView picnicWebView, LocaleManager localeManager) {
        picnicWebView.localeManager = localeManager;
    }

    public static void injectSessionManager(PicnicWebView picnicWebView, SessionManager sessionManager) {
        picnicWebView.sessionInfoManager = sessionManager;
    }
}
