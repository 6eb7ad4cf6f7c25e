/*
 * Supplies the user's contact email and customer-service contact details, choosing the signed-in
 * or the public lookup by whether a session token exists.
 */
package app.cart4

import account.AccountManager
import account.ContactInformationRepository
import account.SessionManager
import com.raltarel.android.model.CSContactInformation
import com.raltarel.android.model.Country
import io.reactivex.rxjava3.core.Single

class ContactInfoProvider(
    private val accountControl: AccountManager,
    private val csContactControl: ContactInformationRepository,
    private val sessionInfoManager: SessionManager
) {
    fun getContactEmail(): String? =
        accountControl.userInfo?.contactEmail

    /**
     * Without an access token the public lookup is used, and a null country falls back to the
     * string form of Country.NL.
     */
    fun getCsContactInformation(country: String?): Single<CSContactInformation> =
        if (sessionInfoManager.hasAccessToken()) csContactControl.fetchContactInformation()
        else csContactControl.fetchPublicContactInformation(country ?: Country.NL.toString())
}
