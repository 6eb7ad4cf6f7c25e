package com.raltarel.android.ui.feature.profile.name

/**
 * What [EditNamePresenter] drives on the name screen.
 */
interface EditNameView {
    fun showFirstNameError()
    fun showLastNameError()
    fun showProgress()
    fun hideProgress()
    fun showGenericLoading()
    fun hideGenericLoading()
    fun disableInputs()
    fun enableInputs()
    fun close()
    fun setFirstName(firstName: String?)
    fun setLastName(lastName: String?)
}
