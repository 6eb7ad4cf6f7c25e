package com.raltarel.android.ui.feature.profile.mgm

import com.raltarel.android.model.MgmMessage

/**
 * The invite-a-friend screen as [MgmPresenter] drives it (MgmFragment implements it).
 */
interface BadQualityProductPresenter {
    fun showProgress()
    fun hideProgress()
    fun showLoadError()
    fun setInviteCode(inviteCode: String?)
    fun setInviteValue(value: Int)
    fun setShareText(value: Int, shareUrl: String?)
    fun copyInviteCode(inviteCode: String)
    fun openTermsUrl()
    fun shareInvite(message: MgmMessage, shareUrl: String)
}
