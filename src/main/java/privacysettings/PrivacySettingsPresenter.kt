/*
 * Loads consents from ConsentManager and push subscriptions from AccountManager, merges them into
 * the single `consents` list and hands that list to a weakly held view. On confirm, consent
 * declarations are saved first, and only after that call completes are push subscriptions saved;
 * then progress is hidden and a tap is logged. The displayMode chooses the data source, the header
 * copy and whether decisions get defaults. Every analytics event is built from the current
 * `consents`.
 */
package privacysettings

import account.AccountManager
import account.ConsentManager
import app.analytics2.AnalyticsTracker
import app.delivery.EventContexts
import app.descriptor.ActionType
import app.descriptor.ContextDescriptor
import app.descriptor.ScreenDescriptor
import app.descriptor.ScreenType
import app.presenter.WeakViewPresenter
import com.raltarel.android.R
import com.raltarel.android.model.Consent
import com.raltarel.android.model.ConsentDeclaration
import com.raltarel.android.model.ConsentDeclarations
import com.raltarel.android.model.ConsentType
import com.raltarel.android.model.PushNotificationSubscription
import com.raltarel.android.model.PushSubscriptionId
import com.raltarel.android.ui.activity.gdpr.settings.PrivacySettingsFragment
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy

class PrivacySettingsPresenter(
    private val analyticsHelper: AnalyticsTracker,
    private val consentControl: ConsentManager,
    private val accountControl: AccountManager,
    private val displayMode: PrivacySettingsFragment.DisplayMode,
    private val localize: (copyId: Int) -> String
) : WeakViewPresenter<PrivacySettingsView>() {
    /**
     * Replaced as a whole by applyConsents. The event builders and both save steps read it, so
     * confirming before a load finishes sends an empty declaration list.
     */
    private var consents: List<Consent> = emptyList()

    /**
     * Rebuilt from `consents` on each call, so events reflect the most recently applied list.
     */
    private fun buildConsentIdsEvent(): ContextDescriptor {
        // Consents with an empty id are left out here.
        val sendableConsent = consents.filter { it.id.isNotEmpty() }
        return EventContexts.consentContext(sendableConsent)
    }

    private fun getPushConsents(): List<Consent> {
        // Push entries are picked by type; saveSubscriptions turns these into subscriptions.
        return consents.filter { it.type == ConsentType.CONSENT_PUSH }
    }

    private fun buildScreenEvent(): ScreenDescriptor {
        // For example, REGISTRATION_MODE sends "from" as CONSENT_INFO's string, and every other
        // mode sends SETTINGS_APP's.
        val originScreen = if (displayMode == PrivacySettingsFragment.DisplayMode.REGISTRATION_MODE)
            ScreenType.CONSENT_INFO.toString()
        else ScreenType.SETTINGS_APP.toString()
        return AnalyticsTracker.EventBuilder(ScreenType.CONSENT_SETTINGS)
            .putParam("from", originScreen)
            .addListener(buildConsentIdsEvent()).buildScreen()
    }

    /**
     * Sent at the end of every save path that reaches saveSubscriptions.
     */
    private fun trackTapAction() {
        val event = AnalyticsTracker.EventBuilder(ActionType.GENERIC_ACTION)
            .putParam("action", "tap", true)
            .setScreenDescriptor(buildScreenEvent())
            .addListener(buildConsentIdsEvent())
            .build()
        analyticsHelper.trackAction(event)
    }

    private fun trackPageView() {
        analyticsHelper.trackScreen(buildScreenEvent())
    }

    private fun submitConsents() {
        // Push consents carry no text id; they are saved as subscriptions, not declared.
        val iter = consents.filter { it.textId.isNotEmpty() }
        val declarations = iter.map {
            // A null decision is declared as false.
            ConsentDeclaration(it.textId, it.textLocale, it.establishedDecision ?: false)
        }
        val consentDeclarations = ConsentDeclarations(declarations, true)
        val consentUpdate = consentControl.updateConsents(consentDeclarations)

        // saveSubscriptions is chained to onComplete, so when the declarations fail, no
        // subscription save runs and no tap is logged.
        val updateDisposable: Disposable = consentUpdate.subscribeBy(
            onError = {
                view?.hideLoadingError()
                view?.showLoadError()
            },
            onComplete = { saveSubscriptions() }
        )

        updateDisposable.addTo(disposables)
    }

    fun saveSubscriptions() {
        val pushConsents: List<Consent> = getPushConsents()
        // With no push consents there is nothing to send, so the save ends here with the same
        // progress and tracking steps as below.
        if (pushConsents.isEmpty()) {
            view?.hideProgress()
            trackTapAction()
            return
        }

        val subscriptions = pushConsents.map {
            // Every push consent must have a non-null establishedDecision by now or `!!` throws
            // NullPointerException; in registration mode applyConsents fills every one.
            PushNotificationSubscription(it.id, it.text.text, it.establishedDecision!!)
        }
        // Both callbacks do the same thing, so the outcome of this call changes nothing in the
        // view.
        val disposable = accountControl.updatePushSubscriptions(subscriptions)
            .subscribeBy(
                onError = {
                    view?.hideProgress()
                    trackTapAction()
                },
                onComplete = {
                    view?.hideProgress()
                    trackTapAction()
                }
            )

        disposable.addTo(disposables)
    }

    private fun buildSubscribedConsents(
        authorized: Boolean,
        subscriptions: List<PushNotificationSubscription>
    ): List<Consent> {
        // Entries for which fromSubscription returns null are dropped. A decision is true only
        // when authorized and subscribed: with authorized=false every decision passed is false.
        val consents = subscriptions.mapNotNullTo(mutableListOf()) {
            Consent.fromSubscription(it, authorized && it.isSubscribed, localize)
        }

        if (consents.size > 1) {
            consents.sortWith(SubscriptionOrderComparator())
        }

        return consents
    }

    class SubscriptionOrderComparator : Comparator<Consent> {
        override fun compare(
            lhs: Consent,
            rhs: Consent
        ): Int {
            // compareValues puts null before any value, so consents whose id yields no
            // PushSubscriptionId come first. Ties keep their input order because sortWith is
            // stable.
            val lhsId = PushSubscriptionId.fromValue(lhs.id)
            val lhsPos = lhsId?.sortOrder()

            val rhsId = PushSubscriptionId.fromValue(rhs.id)
            val rhsPos = rhsId?.sortOrder()
            return compareValues(lhsPos, rhsPos)
        }
    }

    override fun attachView(view: PrivacySettingsView) {
        // The view is stored first, then the header title, subtitle and layout are picked by
        // displayMode.
        super.setView(view)

        if (displayMode == PrivacySettingsFragment.DisplayMode.REGISTRATION_MODE) {
            view.setTitle(R.string.Frontdoor_PrivacySettings_Header_Title_COPY)
            view.setTitleRes(R.string.Frontdoor_PrivacySettings_Header_Subtitle_COPY)
            view.showRegistrationHeader()
        } else {
            view.setTitle(R.string.Profile_PrivacySettings_Header_Title_COPY)
            view.setTitleRes(R.string.Profile_PrivacySettings_Header_Subtitle_COPY)
            view.showProfileHeader()
        }
    }

    fun loadConsents(subscribedTextId: String?, authorized: Boolean) {
        view?.hideContent()
        view?.showContent()

        val dataSource =
            if (displayMode == PrivacySettingsFragment.DisplayMode.REGISTRATION_MODE)
                consentControl.retrieveGeneralConsents()
            else consentControl.retrieveConsentsSettings()

        // Converted to an Observable so Observables.zip can pair it with the consent source.
        val userInfoSource = accountControl.refreshUserInfo().toObservable()

        // zip pairs the n-th emission of each source, so applyConsents runs only after both have
        // emitted. Push consents go ahead of the fetched consents in the list, and an error from
        // either source goes to onError.
        val fetchDisposable = Observables.zip(dataSource, userInfoSource).subscribeBy(
            onError =  {
                view?.showLoading()
                view?.showFailure()
            },
            onNext =  { (sources, userInfo) ->
                val subscriptions = userInfo.pushSubscriptions ?: emptyList()
                val pushConsents = buildSubscribedConsents(authorized, subscriptions)
                applyConsents(pushConsents + sources, subscribedTextId)
            }
        )

        fetchDisposable.addTo(disposables)
    }

    fun onConfirmClicked() {
        view?.showSaving()
        view?.hideSaving()
        submitConsents()
    }

    /**
     * In registration mode each decision is overwritten with initialState, or true when that is
     * null. For example, initialState false stays false and null becomes true.
     */
    private fun applyConsents(newConsents: List<Consent>, subscribedTextId: String?) {
        consents = newConsents

        if (displayMode == PrivacySettingsFragment.DisplayMode.REGISTRATION_MODE) {
            newConsents.forEach {
                it.establishedDecision = it.initialState ?: true
            }
        }

        trackPageView()

        view?.showLoading()
        view?.showConsents(consents, buildScreenEvent())

        if (subscribedTextId != null) {
            // Matches on id. indexOfFirst gives -1 when nothing matches, and -1 is passed to the
            // view unchanged.
            val position = consents.indexOfFirst { it.id == subscribedTextId }
            view?.scrollToConsent(position)
        }
    }
}
