/*
 * Rethrows the exception in debug builds; otherwise logs it through Timber and continues.
 */
package app.delivery

import app.ui.AndroidUtils
import timber.log.Timber

object ErrorReporter {
    val isDebugBuild: Boolean
        get() = AndroidUtils.isDebugBuild()

    fun reportException(e: RuntimeException) {
        if (isDebugBuild) throw e
        Timber.e(e, "Exception")
    }
}
