package app.startup

import android.content.Context
import io.github.inflationx.viewpump.ViewPump

/**
 * Gives ViewPump a plain instance as soon as the application has a base context, so a view
 * inflated before onCreate finds one; onCreate replaces it with the font interceptor.
 */
object ViewPumpHelper {

    fun install(context: Context) {
        ViewPump.init(ViewPump.builder().build())
    }
}
