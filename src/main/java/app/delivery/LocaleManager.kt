package app.delivery

import android.content.Context
import io.reactivex.rxjava3.core.Observable
import java.util.Locale

/**
 * High level locale provider.
 */
interface LocaleManager {
    /**
     * Creates a new {@code Context} using the locale of the given country.
     */
    fun withLocale(country: String, context: Context): Context

    /**
     * Retrieves the current locale of the given context's configuration.
     */
    fun currentLocale(context: Context): Locale

    /**
     * Emits a {@code Locale} every time {@code withLocale} is called.
     */
    fun localeStream(): Observable<Locale>
}
