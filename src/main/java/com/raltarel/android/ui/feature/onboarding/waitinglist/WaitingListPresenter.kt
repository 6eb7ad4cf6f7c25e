package com.raltarel.android.ui.feature.onboarding.waitinglist

import account.AccountManager
import account.ConsentManager
import api.BootstrapApi
import app.analytics2.AnalyticsTracker
import app.cart4.ContactInfoProvider
import app.descriptor.ScreenType
import com.raltarel.android.model.ConsentDeclaration
import com.raltarel.android.model.ConsentDeclarations
import com.raltarel.android.model.ConsentRequest
import com.raltarel.android.model.WaitListInfo
import com.raltarel.android.rest.model.ErrorInfo
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * The waiting-list pages' logic. On start it asks the backend again whether the user may enter
 * the store: still waiting gives the new place in the list (the refusal carries it), let in asks
 * the host to refresh the store entry. The general consent request is offered once as an e-mail
 * opt-in page; the answer is declared to the backend.
 */
class WaitingListPresenter(
    private val waitListService: BootstrapApi,
    private val consentService: ConsentManager,
    private val accountControl: AccountManager,
    private val appConfig: ContactInfoProvider,
    private val analyticsHelper: AnalyticsTracker,
) {
    private var view: WaitingListView? = null
    private var waitListInfo: WaitListInfo? = null
    private var consentRequest: ConsentRequest? = null
    private val disposables = CompositeDisposable()

    fun setWaitListInfo(info: WaitListInfo) {
        waitListInfo = info
    }

    fun attachView(view: WaitingListView) {
        this.view = view
    }

    fun detachView() {
        view = null
        disposables.clear()
    }

    fun start() {
        disposables.add(waitListService.getBootstrap()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ view?.refreshWaitlist() }, { e ->
                val error = (e as? app.network.exception.HttpRequestException)?.let { ErrorInfo.createInstance(it) }
                if (error?.code == ErrorInfo.ErrorCode.USER_WAITLISTED) {
                    val info = WaitListInfo(error)
                    waitListInfo = info
                    view?.updateWaitListInfo(info, null)
                }
            }))
        if (consentRequest == null) {
            disposables.add(consentService.retrieveGeneralConsent().subscribe({ request ->
                val info = waitListInfo
                if (consentRequest == null && info != null) {
                    consentRequest = request
                    view?.showConsentNotice(info, request.plainFormattedContent ?: request.textId, request.textId)
                }
            }, {}))
        }
    }

    fun onPageSelected(position: Int) {
        analyticsHelper.trackScreen(AnalyticsTracker.EventBuilder(ScreenType.WAITINGLIST).putParam("page", position).buildScreen())
    }

    fun onCaretClicked() {
        view?.goToNextPage()
    }

    fun onContactClicked() {
        appConfig.getContactEmail()?.let { view?.openEmail(it) }
    }

    fun onDoneClicked() {
        view?.resetToFirstPage()
    }

    fun onLogoutClicked() {
        view?.showLogoutDialog()
    }

    fun onImpressumClicked() {
        view?.openImpressum()
    }

    fun onOptInEmailsAccepted() = declareOptIn(true)

    fun onOptInEmailsRejected() = declareOptIn(false)

    private fun declareOptIn(agreement: Boolean) {
        val request = consentRequest ?: return
        val declaration = ConsentDeclaration(request.textId, request.textLocale, agreement)
        disposables.add(consentService.updateGeneralConsent(ConsentDeclarations(listOf(declaration), true))
            .subscribe({ view?.resetToFirstPage() }, {}))
    }
}
