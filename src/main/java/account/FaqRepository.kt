/*
 * Fetches the FAQ as a PMLRoot. No schedulers are applied, and errors go to exceptionHandler and
 * still reach the subscriber.
 */
package account

import api.FaqApi
import app.exceptions.ExceptionHandler
import com.raltarel.android.model.PMLRoot
import io.reactivex.rxjava3.core.Single

class FaqRepository(private val exceptionHandler: ExceptionHandler) {

    // ==================== Faq API ====================

    val faqApi: FaqApi
        get() = ServiceRegistry.faqService

    fun retrieveFAQ(): Single<PMLRoot> {
        return faqApi.getFaq().doOnError { throwable -> exceptionHandler.handle(throwable) }
    }
}
