package account

import api.DeeplinkApi
import app.exceptions.ExceptionHandler
import com.raltarel.android.model.DeeplinkResolution
import io.reactivex.rxjava3.core.Single

class DeeplinkResolver(private val exceptionHandler: ExceptionHandler) {

    // Looked up on every access so that a switched endpoint is picked up
    private val deeplinkService: DeeplinkApi
        get() = ServiceRegistry.deeplinkService

    fun resolveDeeplink(deeplinkResolution: DeeplinkResolution): Single<DeeplinkResolution> {
        // doOnError only observes: the handler sees the failure, and the same error still reaches
        // the subscriber.
        return deeplinkService
            .resolveDeeplink(deeplinkResolution = deeplinkResolution)
            .doOnError(exceptionHandler::handle)
    }
}
