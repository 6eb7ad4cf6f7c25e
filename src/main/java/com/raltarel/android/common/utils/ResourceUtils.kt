package com.raltarel.android.common.utils

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/**
 * Reads strings from the resources of another locale than the device's.
 */
object ResourceUtils {

    /** The strings [ids] in [locale], keyed by their resource id. */
    fun getResourcesFromLocale(context: Context, locale: Locale, vararg ids: Int): Map<Int, String> {
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(locale)
        val localized = context.createConfigurationContext(configuration).resources
        return ids.associateWith { localized.getString(it) }
    }
}
