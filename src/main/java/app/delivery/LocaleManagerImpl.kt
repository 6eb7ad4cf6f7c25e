/*
 * Records each requested country in a BehaviorSubject, so localeStream subscribers receive the
 * latest country as a Locale and then every later one. withLocale publishes the country first,
 * then compares it with currentLocale. When the two differ, it rewrites the configuration and
 * process defaults and returns a wrapped configuration context.
 */
package app.delivery

import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import android.os.LocaleList
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.Locale

internal class LocaleManagerImpl() : LocaleManager {

    /**
     * Has no initial value, so localeStream emits nothing until withLocale is first called.
     */
    private val currentCountry: BehaviorSubject<String> = BehaviorSubject.create()

    override fun localeStream(): Observable<Locale> {
        return currentCountry.map { country -> Locale(country) }
    }

    override fun currentLocale(context: Context): Locale {
        // CAVEAT: List is only available in Android 7 (API level 24) onwards.
        val res = context.resources
        val config = res.configuration

        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.locales[0]
        } else {
            @Suppress("DEPRECATION")
            config.locale
        }
    }

    override fun withLocale(country: String, context: Context): Context {
        // Notify about the change.
        currentCountry.onNext(country)

        val res = context.resources
        val config = res.configuration

        // The country string becomes the Locale's language, so equality requires an empty country
        // and variant; for example, a current en_US never equals Locale("en").
        val locale = Locale(country)

        // If the system locale already matches the desired language, there is no need to update it.
        return if (currentLocale(context) == locale) {
            context
        } else {
            val localeContext = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                config.setLocale(locale)

                LocaleList(locale).also {
                    LocaleList.setDefault(it)
                    config.locales = it
                }.let { context.createConfigurationContext(config) }
            } else {
                @Suppress("DEPRECATION")
                config.setLocale(locale)

                @Suppress("DEPRECATION")
                context.createConfigurationContext(config)
            }

            // Mutates the passed context's own Resources and the JVM default locale, so lookups
            // through the old context also see the new locale.
            res.updateConfiguration(config, res.displayMetrics)
            Locale.setDefault(locale)

            ContextWrapper(localeContext)
        }
    }


}
