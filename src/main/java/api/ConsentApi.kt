/*
 * Retrofit declarations for reading and saving consent. General consent and per-topic consents
 * each get a read call, a settings-page list and a PUT. Each PUT sends ConsentDeclarations and
 * completes without a response body.
 */
package api

import com.raltarel.android.model.Consent
import com.raltarel.android.model.ConsentDeclarations
import com.raltarel.android.model.ConsentRequest
import com.raltarel.android.model.ConsentTopicsStrategy
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Query

interface ConsentApi
{

    @GET("/api/{api_version}/consents/general")
    fun getGeneralConsent(): Observable<ConsentRequest>

    @PUT("/api/{api_version}/consents/general")
    fun updateGeneralConsents(@Body declarations: ConsentDeclarations): Completable

    @GET("/api/{api_version}/consents/general/settings-page")
    fun getGeneralConsentsSettingsPage(): Observable<List<Consent>>

    // Each entry of consentTopics becomes its own consent_topics query parameter, so an empty list
    // adds none.
    @GET("/api/{api_version}/consents")
    fun getConsents(
        @Query("consent_topics") consentTopics: List<String>,
        @Query("strategy") consentTopicsStrategy: ConsentTopicsStrategy
    ): Single<List<ConsentRequest>>

    @GET("/api/{api_version}/consents/settings-page")
    fun getConsentsSettingsPage(): Observable<List<Consent>>

    @PUT("/api/{api_version}/consents")
    fun updateConsents(@Body declarations: ConsentDeclarations): Completable
}
