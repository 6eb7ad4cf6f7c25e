package account

import api.ContactInfoApi
import app.exceptions.ExceptionHandler
import com.raltarel.android.model.CSContactInformation
import io.reactivex.rxjava3.core.b0_2

class ContactInformationRepository(
    private val exceptionHandler: ExceptionHandler,
) {
    private val contactService: ContactInfoApi
        get() = ServiceRegistry.getCsContactService()

    private var contactInformation: CSContactInformation? = null

    fun fetchContactInformation(): b0_2<CSContactInformation> {
        // Once a fetch has stored contactInformation, later calls return it without contacting the
        // service; nothing ever clears it.
        contactInformation?.let { return b0_2.o(it) }
        return contactService.csContactInfo
            .h { contactInformation = it }
            .g { exceptionHandler.handle(it) }
    }

    fun fetchPublicContactInformation(countryCode: String): b0_2<CSContactInformation> {
        // Public lookups are never stored, so each call reaches the service.
        return contactService.getPublicCsContactInfo(countryCode)
            .g { exceptionHandler.handle(it) }
    }
}
