/*
 * A WebView that has its locale and session dependencies injected when it is built. On Android N
 * and later, if the first configured locale differs from the session country, it applies that
 * country's locale to this view's context and to the context held by InstanceHolder.
 */
package com.raltarel.android.ui.widget

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.webkit.WebView
import account.SessionManager
import app.instance.InstanceHolder
import app.delivery.LocaleManager
import com.raltarel.android.model.Country
import java.util.Locale
import javax.inject.Inject

open class PicnicWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
    defStyleRes: Int = 0
) : WebView(
    context,
    attrs,
    defStyle,
    defStyleRes
) {

    lateinit var localeManager: LocaleManager
        @Inject set

    lateinit var sessionInfoManager: SessionManager
        @Inject set

    init {
        InstanceHolder.getInstance().injectPicnicWebView(this)
        // Injection must come first, because reading a lateinit field before it is set throws. The
        // Country.NL fallback only affects the comparison; withLocale runs only when a country is
        // set.
        val locale = Locale(sessionInfoManager.country ?: Country.NL.toString())
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (resources.configuration.locales.get(0) != locale) {
                sessionInfoManager.country?.let {
                    localeManager.withLocale(it, context)
                    localeManager.withLocale(it, InstanceHolder.getInstance().getContext())
                }
            }
        }
    }
}
