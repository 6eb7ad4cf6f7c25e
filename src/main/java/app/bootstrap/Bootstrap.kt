package app.bootstrap

import android.app.Application
import io.reactivex.rxjava3.exceptions.UndeliverableException
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import timber.log.Timber

/**
 * Process-wide set-up that must run once, right after the component is built and before any
 * stream is subscribed.
 */
object Bootstrap {

    fun init(application: Application) {
        // An error that reaches a stream after its subscriber was disposed cannot be delivered;
        // RxJava would rethrow it on the calling thread and end the process. It is logged instead.
        RxJavaPlugins.setErrorHandler { error ->
            val cause = if (error is UndeliverableException && error.cause != null) error.cause else error
            Timber.w(cause, "Undelivered stream error in %s", application.packageName)
        }
    }
}
