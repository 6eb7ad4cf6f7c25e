/*
 * Fetches a URL as a Completable. Errors are reported to exceptionHandler and still propagate, and
 * no schedulers are applied.
 */
package account

import api.UrlApi
import app.exceptions.ExceptionHandler
import io.reactivex.rxjava3.core.Completable

class GtinResolver(
    private val exceptionHandler: ExceptionHandler
) {

    // ==================== Gateway ====================

    val gtinApi: UrlApi
        get() = ServiceRegistry.gtinResolverService

    fun resolveGtinCode(url: String): Completable {
        return gtinApi.fetchUrl(url).doOnError { throwable -> exceptionHandler.handle(throwable) }
    }
}
