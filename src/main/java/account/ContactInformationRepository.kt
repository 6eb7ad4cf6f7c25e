/*
 * Serves customer-service contact details from a service looked up in ServiceRegistry on each
 * access. The signed-in lookup is cached after its first success, but the public, per-country
 * lookup never is. Errors go to the exception handler and still reach the subscriber.
 */
package account

import api.ContactInfoApi
import app.exceptions.ExceptionHandler
import com.raltarel.android.model.CSContactInformation
import io.reactivex.rxjava3.core.Single

class ContactInformationRepository(
    private val exceptionHandler: ExceptionHandler,
) {
    private val contactService: ContactInfoApi
        get() = ServiceRegistry.csContactService

    private var contactInformation: CSContactInformation? = null

    fun fetchContactInformation(): Single<CSContactInformation> {
        // A cached value returns without a network call, and a failed call leaves nothing cached.
        contactInformation?.let { return Single.just(it) }
        return contactService.getCsContactInfo()
            .doOnSuccess { contactInformation = it }
            .doOnError { exceptionHandler.handle(it) }
    }

    fun fetchPublicContactInformation(countryCode: String): Single<CSContactInformation> {
        return contactService.getPublicCsContactInfo(countryCode)
            .doOnError { exceptionHandler.handle(it) }
    }
}
