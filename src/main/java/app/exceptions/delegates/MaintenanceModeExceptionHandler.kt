package app.exceptions.delegates

import android.content.Context
import app.cart3.ErrorEvent
import app.delivery.PausableThreadPoolExecutor
import app.network.exception.RequestUrlException
import app.ui.AndroidUtils
import app.ui.MainThreadBus
import com.raltarel.android.rest.model.ErrorInfo
import delegates.ErrorDelegate
import java.util.concurrent.ExecutorService
import timber.log.Timber

/**
 * A request that failed on I/O leaves the app unable to reach the backend. Without a network the
 * backend executor is paused (InternetCheckerBroadcastReceiver resumes it once the device is
 * connected again), and a network error is sent on the bus for the screen in front.
 */
class MaintenanceModeExceptionHandler(
    private val context: Context,
    private val eventBus: MainThreadBus,
    private val executor: ExecutorService,
) : ErrorDelegate<RequestUrlException> {

    override fun handle(error: RequestUrlException) {
        Timber.w(error, "Request to %s failed", error.url)
        if (!AndroidUtils.isNetworkConnected(context) && executor is PausableThreadPoolExecutor) {
            executor.pause()
        }
        eventBus.dispatch(ErrorEvent(ErrorInfo.createInstance(ErrorInfo.ErrorCode.NETWORK_ERROR)))
    }
}
