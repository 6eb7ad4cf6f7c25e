/*
 * Holds "fonts" plus the platform separator, e.g. "fonts/" on Android.
 */
package app.util

import java.io.File

object FontPaths {
    val fontsPath: String = "fonts" + File.separator
}
