package app.preload

import android.app.Application
import app.util.FontPaths
import io.github.inflationx.calligraphy3.TypefaceUtils
import io.reactivex.rxjava3.schedulers.Schedulers
import timber.log.Timber

/**
 * Loads the default font into Calligraphy's typeface cache off the main thread, so the first
 * screen does not read the asset while inflating.
 */
object Preloader {

    const val DEFAULT_FONT = "Inter-Regular.ttf"

    fun preload(application: Application) {
        val assets = application.assets
        Schedulers.io().scheduleDirect {
            if (TypefaceUtils.load(assets, FontPaths.fontsPath + DEFAULT_FONT) == null) {
                Timber.w("Font %s could not be preloaded", DEFAULT_FONT)
            }
        }
    }
}
