/*
 * Dagger module binding ImageLoader from Context and ErrorLogger. Its method is not open, so
 * subclasses cannot override it.
 */
package app.di2

import android.content.Context
import app.monitoring.ErrorLogger
import app.support.ImageLoader
import dagger.Module
import dagger.Provides

@Module
open class NavigationModule {
    @Provides
    fun provideNavigationManager(context: Context,
            errorMonitoring: ErrorLogger): ImageLoader {
        return ImageLoader(context, errorMonitoring)
    }
}
