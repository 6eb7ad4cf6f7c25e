package com.raltarel.android.ui.feature.onboarding.waitinglist

import com.raltarel.android.model.WaitListInfo

/**
 * What the waiting-list presenter asks of its screen (WaitingInLineFragment).
 */
interface WaitingListView {
    fun openEmail(email: String)
    fun showLogoutDialog()
    fun goToNextPage()
    fun updateWaitListInfo(info: WaitListInfo, noticeId: String?)
    fun resetToFirstPage()
    fun openImpressum()
    fun showWaitListNotice(waitListInfo: WaitListInfo, noticeId: String?)
    fun showConsentNotice(waitListInfo: WaitListInfo, consentText: String, noticeId: String?)
    fun refreshWaitlist()
}
