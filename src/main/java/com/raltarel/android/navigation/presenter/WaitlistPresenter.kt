package com.raltarel.android.navigation.presenter

import profile.editor.PresenterBase

/**
 * Navigation state of the waiting-list pages (ui/feature/onboarding/waitinglist/WaitingInLineFragment):
 * implemented by the waiting-list host's navigator (app/navigation/WaitlistNavigator).
 */
interface WaitlistPresenter : PresenterBase {
    /** Leaves the waiting list by logging the user out. */
    fun logout()

    /** Asks again whether the user may enter the store. */
    fun refresh()
}
