/*
 * Drives a consent screen: it loads a consent text through ConsentManager, shows its HTML in a
 * ConsentView2 and sends the user's choice back as a single declaration. Each user action first
 * logs a tap event tagged with the consent screen descriptor. The agree, confirm and disagree
 * actions then submit the declaration and set every push subscription of the user to the same
 * choice through AccountManager. The loaded ConsentRequest is kept in a lateinit field, so a load
 * must have emitted before any submit runs. All subscriptions go into the inherited disposables,
 * and view calls are null-safe.
 */
package app.consent.presenter

import account.AccountManager
import account.ConsentManager
import app.analytics2.AnalyticsTracker
import app.analytics2.AnalyticsTracker.EventBuilder
import app.descriptor.ActionType
import app.descriptor.ScreenDescriptor
import app.descriptor.ScreenType
import app.presenter.WeakViewPresenter
import com.raltarel.android.model.ConsentDeclaration
import com.raltarel.android.model.ConsentDeclarations
import com.raltarel.android.model.ConsentRequest
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers

class ConsentPresenter(
        private val analyticsHelper: AnalyticsTracker,
        private val consentControl: ConsentManager,
        private val accountControl: AccountManager) : WeakViewPresenter<ConsentView2>() {

    /**
     * Assigned only in loadConsent's onNext; both submit methods read textId and textLocale from
     * it and throw UninitializedPropertyAccessException if no load has emitted yet.
     */
    private lateinit var consent: ConsentRequest

    /**
     * Starts in the content state with loading hidden; loadConsent switches the view to loading
     * when it is called.
     */
    override fun attachView(view: ConsentView2) {
        super.setView(view)
        view.hideLoading()
        view.showContent()
    }

    /**
     * The action is marked as the primary "tap" parameter, and the target is "positive" or
     * "negative" as passed by the action handlers. A fresh CONSENT_INFO screen descriptor is
     * attached on each call.
     */
    private fun sendTap(target: String) =
            analyticsHelper.trackAction(
                    EventBuilder(ActionType.GENERIC_ACTION)
                            .putParam("action", "tap", primaryParam = true)
                            .putParam("target", target)
                            .setScreenDescriptor(buildConsentContext())
                            .build()
            )

    /**
     * Loads the consent text and shows it in the view.
     */
    fun loadConsent() {
        view?.showLoading()
        view?.hideContent()

        // Every emission replaces the stored request and re-renders it; a null
        // htmlFormattedContent is shown as an empty string.
        consentControl
                .retrieveGeneralConsent()
                .subscribeBy(
                        onError = {
                            view?.showLoadError()
                            view?.hideLoadError()
                        },
                        onNext = {
                            consent = it
                            view?.showHtmlContent(consent.htmlFormattedContent.orEmpty())
                        })
                .addTo(disposables)
    }

    /**
     * Sends one declaration for the loaded text id and locale through updateConsents.
     */
    private fun submitConsent(accept: Boolean) {
        val declaration = ConsentDeclaration(
                consent.textId, consent.textLocale, accept)
        // Wraps the one declaration in ConsentDeclarations with the flag true and sends it through
        // updateConsents. This is the only point where it differs from submitDecline, which uses
        // updateGeneralConsent.
        consentControl.updateConsents(
                ConsentDeclarations(listOf(declaration), true))
                .subscribeBy(
                        onError = {
                            view?.hideLoading()
                            view?.showSubmitError()
                        },
                        onComplete = {
                            view?.hideLoading()
                            view?.showSubmitError()
                            view?.dismiss()
                        })
                .addTo(disposables)
    }

    /**
     * Builds the same single declaration as submitConsent but sends it through
     * updateGeneralConsent; onConfirm passes true and onDisagree passes false.
     */
    private fun submitDecline(accept: Boolean) {
        val declaration = ConsentDeclaration(
                consent.textId, consent.textLocale, accept)
        consentControl.updateGeneralConsent(
                ConsentDeclarations(listOf(declaration), true))
                .subscribeBy(
                        onError = {
                            view?.hideLoading()
                            view?.showSubmitError()
                        },
                        onComplete = {
                            view?.hideLoading()
                            view?.showSubmitError()
                            view?.dismiss()
                        })
                .addTo(disposables)
    }

    /**
     * Logs a positive tap, submits true through the updateGeneralConsent path and turns all push
     * subscriptions on.
     */
    fun onConfirm() {
        sendTap("positive")
        view?.hideProgress()
        submitDecline(true)
        updatePushNotifications(true)
    }

    /**
     * Shows the accepted state, then submits true through the updateConsents path and turns push
     * subscriptions on.
     */
    fun onAgree() {
        sendTap("positive")
        view?.showAccepted()
        view?.hideProgress()

        submitConsent(true)
        updatePushNotifications(true)
    }

    /**
     * Logs a negative tap, submits false through updateGeneralConsent and turns all push
     * subscriptions off.
     */
    fun onDisagree() {
        sendTap("negative")
        view?.hideProgress()

        submitDecline(false)
        updatePushNotifications(false)
    }

    /**
     * Sends no declaration and leaves push subscriptions untouched; it only logs the negative tap,
     * shows the cancelled state and finishes.
     */
    fun onDismiss() {
        sendTap("negative")
        view?.showCancelled()
        view?.hideProgress()
        view?.finish()
    }

    private fun buildConsentContext(): ScreenDescriptor = EventBuilder(ScreenType.CONSENT_INFO).buildScreen()

    // Marks all of the user's push subscriptions as the user decided and sends them; errors are
    // ignored.
    private fun updatePushNotifications(subscribed: Boolean) {
        // When the user info has no pushSubscriptions, the chain completes without sending any
        // update.
        accountControl.userInfoOrFetch.flatMapCompletable {
            val subscriptions = it.pushSubscriptions ?: return@flatMapCompletable Completable.complete()

            // Each subscription object is changed in place, and that same list is then passed to
            // updatePushSubscriptions.
            subscriptions.forEach { it.setSubscribed(subscribed) }
            accountControl.updatePushSubscriptions(subscriptions)
        }
                .subscribeOn(Schedulers.io())
                .subscribe({}, {})
                .addTo(disposables)
    }
}
