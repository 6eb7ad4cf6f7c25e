/*
 * Keeps a local copy of consents and of pending consent requests keyed by text id, fetched through
 * consentApi. Retrieve calls run on the IO scheduler, then store their results on the main thread,
 * because the doOn callbacks come after observeOn. The update calls send declarations to the API.
 * Only on success do they apply the declarations locally, then emit a bare signal on
 * consentsUpdates. Subscribers must then re-read getConsents or getConsentRequests. All error
 * paths report to exceptionHandler and still propagate.
 */
package account

import api.ConsentApi
import app.exceptions.ExceptionHandler
import com.raltarel.android.model.Consent
import com.raltarel.android.model.ConsentDeclarations
import com.raltarel.android.model.ConsentRequest
import com.raltarel.android.model.ConsentTopicsStrategy
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class ConsentManager(
    private val exceptionHandler: ExceptionHandler
) {

    // ==================== State ====================

    private var consents: MutableList<Consent> = ArrayList()
    /**
     * LinkedHashMap keeps insertion order. Re-putting an existing text id replaces its value but
     * keeps its original position.
     */
    private var consentRequests: MutableMap<String, ConsentRequest> = LinkedHashMap()

    /**
     * A PublishSubject does not replay, so only observers subscribed at the moment of an update
     * receive the signal.
     */
    private val consentsSubject: PublishSubject<Unit> = PublishSubject.create()

    val consentsUpdates: Observable<Unit>
        get() = consentsSubject

    // ==================== Private Helpers ====================

    private fun applyDeclarations(declarations: ConsentDeclarations) {
        // For each declaration, any pending request with that text id is dropped, whether or not a
        // matching consent exists.
        for (declaration in declarations.consentDeclarations) {
            val textId = declaration.consentRequestTextId

            consentRequests.remove(textId)

            // Only the first consent with a matching textId gets the new decision. A declaration
            // with no match changes nothing here.
            val existingConsent = consents.firstOrNull({ it.textId == textId })
            if (existingConsent != null) {
                existingConsent.establishedDecision = declaration.agreement
                val index = consents.indexOfFirst({ it.textId == textId })
                if (index != -1) {
                    consents.removeAt(index)
                    consents.add(index, existingConsent)
                }
            }
        }
    }

    // ==================== Settings Page ====================

    fun getConsents(): MutableList<Consent> {
        // Returns the live list, so callers that mutate it change this manager's state.
        return consents
    }

    fun setConsents(consents: MutableList<Consent>) {
        // Stores the given list by reference. Later changes made by the caller show up here.
        this.consents = consents
    }

    /**
     * Each emission replaces the whole local list with a fresh mutable copy.
     */
    fun retrieveConsentsSettings(): Observable<List<Consent>> {
        return consentApi.getConsentsSettingsPage()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext({ consents -> setConsents(consents.toMutableList()) })
            .doOnError({ throwable -> exceptionHandler.handle(throwable) })
    }

    // ==================== General Consents ====================

    fun retrieveGeneralConsent(): Observable<ConsentRequest> {
        // The result is passed through without being stored locally.
        return consentApi.getGeneralConsent()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError({ throwable -> exceptionHandler.handle(throwable) })
    }

    fun retrieveGeneralConsents(): Observable<List<Consent>> {
        // This writes the same consents field as retrieveConsentsSettings, so whichever emits last
        // wins.
        return consentApi.getGeneralConsentsSettingsPage()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext({ consents -> setConsents(consents.toMutableList()) })
            .doOnError({ throwable -> exceptionHandler.handle(throwable) })
    }

    // ==================== Consent Requests ====================

    fun retrieveConsent(
        topics: List<String>,
        strategy: ConsentTopicsStrategy
    ): Single<List<ConsentRequest>> {
        // doOnError is placed before doOnSuccess, so failures never touch consentRequests.
        return consentApi.getConsents(topics, strategy)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { throwable -> exceptionHandler.handle(throwable) }
            .doOnSuccess { consentRequestList ->
                consentRequests.putAll(consentRequestList.map({ request ->
                    Pair(
                        request.textId,
                        request
                    )
                }))
            }
    }

    // ==================== Update Consents ====================

    fun updateConsents(consentDeclarations: ConsentDeclarations): Completable {
        // If the API fails, doOnComplete does not run, so local consents and requests stay as they
        // were.
        return consentApi.updateConsents(consentDeclarations)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete {
                // applyDeclarations updates the local consents and the pending requests before
                // subscribers are signalled.
                applyDeclarations(consentDeclarations)
                // The signal carries no data; it only tells observers that local state changed.
                consentsSubject.onNext(Unit)
            }.doOnError { throwable -> exceptionHandler.handle(throwable) }
    }

    // ==================== Update General Consent ====================

    fun updateGeneralConsent(consentDeclarations: ConsentDeclarations): Completable {
        // This follows the same apply-then-signal flow as updateConsents, but through the
        // general-consent endpoint.
        return consentApi.updateGeneralConsents(consentDeclarations)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete {
                applyDeclarations(consentDeclarations)
                consentsSubject.onNext(Unit)
            }.doOnError { throwable -> exceptionHandler.handle(throwable) }
    }

    // ==================== Getters ====================

    val consentApi: ConsentApi
        get() = ServiceRegistry.consentService

    /**
     * Returns the live map rather than a copy.
     */
    fun getConsentRequests(): MutableMap<String, ConsentRequest> {
        return consentRequests
    }
}
