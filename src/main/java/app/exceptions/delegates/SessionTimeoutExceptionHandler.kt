package app.exceptions.delegates

import app.cart3.ErrorEvent
import app.network.exception.HttpRequestException
import app.ui.MainThreadBus
import com.raltarel.android.rest.model.ErrorInfo
import delegates.ErrorDelegate

/**
 * Turns a failed HTTP response into an ErrorEvent on the bus. The error the backend sent in the
 * body is used when there is one; a 401 without one means the session has timed out.
 */
class SessionTimeoutExceptionHandler(
    private val eventBus: MainThreadBus,
) : ErrorDelegate<HttpRequestException> {

    override fun handle(error: HttpRequestException) {
        val errorInfo = ErrorInfo.createInstance(error)?.takeIf { it.code != null }
            ?: if (error.code == HTTP_UNAUTHORIZED) ErrorInfo.createInstance(ErrorInfo.ErrorCode.UNAUTHORIZED) else null
        if (errorInfo != null) {
            eventBus.dispatch(ErrorEvent(errorInfo))
        }
    }

    private companion object {
        const val HTTP_UNAUTHORIZED = 401
    }
}
