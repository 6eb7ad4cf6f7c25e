package com.raltarel.android.ui.feature.profile.setting

import com.raltarel.android.model.household.SituationItem

/**
 * What [SettingsPresenter] drives on the profile settings screen.
 */
interface SettingsView {
    fun showProgress()
    fun hideProgress()
    fun showProfileDetails(name: String?, phone: String?, email: String?, address: String?, situations: List<SituationItem>?)
    fun showBusinessDetails(companyName: String, companyNumber: String, sector: String?, numberOfEmployees: Int?)
    fun showBusinessFields()
    fun hideBusinessFields()
    fun showGroceryReminder()
    fun hideGroceryReminder()
    fun showProfileTab()
    fun showAppTab()
    fun openNameField()
    fun openPhoneField()
    fun openEmailField()
    fun openAddressField()
    fun openHouseholdField()
    fun openGroceryReminder()
    fun openBusinessNameField()
    fun openBusinessNumberField()
    fun openBusinessSectorField()
    fun openEmployeesField()
    fun showLogoutConfirmation()
    fun logOut()
}
