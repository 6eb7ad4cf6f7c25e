package com.raltarel.android.ui.feature.profile.mgm

import api.InviteApi
import app.analytics2.AnalyticsTracker
import app.descriptor.ScreenType
import io.reactivex.rxjava3.disposables.CompositeDisposable
import viewmodel.SchedulerProvider

/**
 * Invite a friend: shows the user's invite code, the amount the friend gets and the text to share;
 * sharing registers the (possibly edited) text with the invite code on the backend and shares it
 * with the link the backend's message id belongs to. Tapping the sticker copies the code.
 */
class MgmPresenter(
    private val inviteService: InviteApi,
    private val analyticsTracker: AnalyticsTracker,
    private val schedulers: SchedulerProvider
) {
    private var view: BadQualityProductPresenter? = null
    private val requests = CompositeDisposable()
    private var inviteCode: String = ""
    private var euroInvitee: Int = 0
    private var shareUrl: String = ""
    private var targetedContentId: String? = null
    private var screenViewId: ScreenType? = null

    fun setInviteData(inviteCode: String, euroInvitee: Int, shareUrl: String) {
        this.inviteCode = inviteCode
        this.euroInvitee = euroInvitee
        this.shareUrl = shareUrl
    }

    fun setTargetedContentId(targetedContentId: String?) {
        this.targetedContentId = targetedContentId
    }

    fun setScreenViewId(screenViewId: ScreenType?) {
        this.screenViewId = screenViewId
    }

    fun attachView(view: BadQualityProductPresenter) {
        this.view = view
    }

    fun detachView() {
        view = null
        requests.clear()
    }

    fun start() {
        view?.setInviteCode(inviteCode)
        view?.setInviteValue(euroInvitee)
        view?.setShareText(euroInvitee, shareUrl)
        screenViewId?.let {
            analyticsTracker.trackScreen(
                AnalyticsTracker.EventBuilder(it).putParam("targeted_content_id", targetedContentId).buildScreen()
            )
        }
    }

    fun onShareClicked(message: String) {
        view?.showProgress()
        requests.add(inviteService.shareMessage(mapOf("invite_code" to inviteCode, "message" to message))
            .subscribeOn(schedulers.ioScheduler)
            .observeOn(schedulers.mainThreadScheduler)
            .subscribe({ shared ->
                view?.hideProgress()
                view?.shareInvite(shared, shareUrl)
            }, {
                view?.hideProgress()
                view?.showLoadError()
            }))
    }

    fun onInviteImageClicked() {
        view?.copyInviteCode(inviteCode)
    }

    fun onTermsClicked() {
        view?.openTermsUrl()
    }
}
