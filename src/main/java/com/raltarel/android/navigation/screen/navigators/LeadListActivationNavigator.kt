package com.raltarel.android.navigation.screen.navigators

/**
 * Where the lead-list activation screen goes: back, or on to the next step (the host that shows
 * the screen implements it).
 */
interface LeadListActivationNavigator {
    fun navigateBack()

    fun navigateNext()
}
