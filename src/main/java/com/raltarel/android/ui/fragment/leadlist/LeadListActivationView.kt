package com.raltarel.android.ui.fragment.leadlist

/**
 * The lead-list activation form (a password for an account first made from the waiting list) as
 * its presenter sees it.
 */
interface LeadListActivationView {
    fun showPasswordError()
    fun clearPasswordError()
    fun showProceedLoader()
    fun hideProceedLoader()
    fun disableProceedButton()
    fun enableProceedButton()
    fun showAlreadyActivatedDialog()
    fun showActivatedDialog()
    fun onActivationFailed()
    fun showLinkExpiredDialog()
}
