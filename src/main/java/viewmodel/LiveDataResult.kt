package viewmodel

import app.network.exception.HttpRequestException
import com.raltarel.android.rest.model.ErrorInfo

/**
 * One state of a load posted through LiveData: loading, success with its value (which may be
 * null), or error with its cause. Destructures as (status, value, throwable).
 */
data class LiveDataResult<T>(
    val status: ResultStatus,
    val value: T? = null,
    val throwable: Throwable? = null
) {

    val isSuccess: Boolean
        get() = status == ResultStatus.SUCCESS

    /**
     * The backend's error details when the failure is an HTTP error with an error body.
     */
    val errorInfo: ErrorInfo?
        get() = (throwable as? HttpRequestException)?.let { ErrorInfo.createInstance(it) }

    companion object {
        @JvmStatic
        fun <T> loading(): LiveDataResult<T> = LiveDataResult(ResultStatus.LOADING)

        @JvmStatic
        fun <T> success(value: T?): LiveDataResult<T> = LiveDataResult(ResultStatus.SUCCESS, value)

        @JvmStatic
        fun <T> error(throwable: Throwable?): LiveDataResult<T> =
            LiveDataResult(ResultStatus.ERROR, throwable = throwable)

        @JvmStatic
        fun <T> error(message: String?): LiveDataResult<T> =
            LiveDataResult(ResultStatus.ERROR, throwable = Throwable(message))
    }
}
