/*
 * Drives a consent settings screen: bindConsent stores the consent and shows its granted or
 * dissent state, and onDecisionChanged updates the view at once and then persists the choice
 * according to the mode. In registration mode the choice is only kept on the consent object. Push
 * consents are stored locally and re-rendered. Other consents are sent as a declaration to the
 * consent manager, where success records, tracks and re-renders, and failure reverts the view.
 * setMode and setSource should precede onDecisionChanged, and bindConsent must run before any
 * method that reads the consent.
 */
package app.consent2

import account.AccountManager
import account.ConsentManager
import app.analytics2.AnalyticsTracker
import app.analytics2.AnalyticsTracker.EventBuilder
import app.delivery.EventContexts
import app.descriptor.ActionType
import app.descriptor.ContextDescriptor
import app.descriptor.ScreenDescriptor
import app.presenter.WeakViewPresenter
import com.raltarel.android.model.Consent
import com.raltarel.android.model.ConsentDeclaration
import com.raltarel.android.model.ConsentDeclarations
import com.raltarel.android.ui.activity.gdpr.settings.PrivacySettingsFragment.DisplayMode
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy

class ConsentSettingsPresenter(
    private val analyticsHelper: AnalyticsTracker,
    private val consentControl: ConsentManager,
    private val accountControl: AccountManager,
) : WeakViewPresenter<ConsentView2>() {

    private var source: ScreenDescriptor? = null
    /**
     * Set only by bindConsent; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var consent: Consent
    /**
     * Registration is the default, so decisions stay local until setMode switches to edition mode.
     */
    private var mode = DisplayMode.REGISTRATION_MODE

    private fun showGrantedState() {
        if (consent.text.title.isNullOrEmpty()) view?.hideTitle() else view?.setTitle(consent.text.title)
        view?.setText(consent.text.text)
        view?.showActions()
    }

    private fun showDissentState() {
        // Uses hideDissentTitle rather than hideTitle, so the view can treat the two title states
        // separately.
        if (consent.text.title.isNullOrEmpty()) view?.hideDissentTitle() else view?.setTitle(consent.text.title)
        // Falls back to the general text when no dissent text is given.
        view?.setText(consent.text.dissentText ?: consent.text.text)
        view?.showDissentActions()
    }

    private fun trackToggle(decision: Boolean) {
        val action = if (decision) "toggle" else "untoggle"
        val eventDescriptor = EventBuilder(ActionType.GENERIC_ACTION)
            .putParam("action", action, true)
            .setScreenDescriptor(source)
            .addListener(getAccountContext())
            .build()
        analyticsHelper.trackAction(eventDescriptor)
    }

    private fun applyDecision(decision: Boolean?) {
        // A null decision (not yet decided) is shown like a dissent.
        if (decision == true) showGrantedState() else showDissentState()
    }

    private fun getAccountContext(): ContextDescriptor = EventContexts.consentContext(consentControl.getConsents())

    private fun saveDeclaration(decision: Boolean) {
        val declaration = ConsentDeclaration(consent.textId, consent.textLocale, decision)
        // The subscription is added to disposables alongside the other subscriptions the presenter
        // holds.
        consentControl.updateConsents(ConsentDeclarations(listOf(declaration))).subscribeBy(
            onError = {
                // Revert the view to the last decision that was stored
                applyDecision(consent.establishedDecision)
            },
            onComplete = {
                consent.establishedDecision = decision
                trackToggle(decision)
                renderConsent()
            }
        ).addTo(disposables)
    }

    private fun saveEstablishedDecision(decision: Boolean) {
        consent.establishedDecision = decision
        renderConsent()
    }

    private fun renderConsent() {
        view?.showConsent(consent)
        if (mode == DisplayMode.EDITION_MODE) {
            // Refresh errors are ignored through the empty onError handler.
            accountControl.refreshUserInfo().subscribeBy(
                onError = {}
            ).addTo(disposables)
        }
    }

    fun setMode(mode: DisplayMode) {
        this.mode = mode
    }

    fun setSource(source: ScreenDescriptor?) {
        this.source = source
    }

    fun bindConsent(consent: Consent) {
        this.consent = consent
        applyDecision(consent.establishedDecision)
    }

    fun onDecisionChanged(decision: Boolean) {
        applyDecision(decision)
        // During registration the decision is only kept locally
        if (mode == DisplayMode.REGISTRATION_MODE) consent.establishedDecision = decision else {
            // Push consents skip the server declaration and the toggle analytics event.
            if (consent.isPushConsent) saveEstablishedDecision(decision) else saveDeclaration(decision)
        }
    }
}
