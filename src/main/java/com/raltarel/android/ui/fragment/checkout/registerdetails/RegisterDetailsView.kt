package com.raltarel.android.ui.fragment.checkout.registerdetails

/**
 * The name-entry form as its presenter sees it.
 */
interface RegisterDetailsView {
    fun showProgress()
    fun hideProgress()
    fun showLoadError()
    fun hideLoadError()
    fun showFirstNameEmptyError()
    fun showLastNameEmptyError()
    fun disableInput()
    fun enableInput()
    fun setFirstName(firstName: String)
    fun setLastName(lastName: String)
    fun finishWithResult(firstName: String?, lastName: String?)
}
