package com.raltarel.android.debug.cards

import android.content.Context
import android.os.Build
import com.raltarel.android.debug.DebugCard

/** The installed app: package, version, screen density and language. */
class ContextDebugCard(private val context: Context) : DebugCard {
    override val title = "App"

    override fun rows(): List<Pair<String, String?>> {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        val versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode else @Suppress("DEPRECATION") info.versionCode.toLong()
        val config = context.resources.configuration
        return listOf(
            "Package" to context.packageName,
            "Version" to "${info.versionName} ($versionCode)",
            "Density" to context.resources.displayMetrics.densityDpi.toString(),
            "Locale" to config.locales[0].toString(),
        )
    }
}
