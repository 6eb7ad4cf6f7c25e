package com.raltarel.android.navigation.screen

import com.raltarel.android.modules.profile.ui.business.EditBusinessFieldFragment
import profile.editor.PresenterBase

/**
 * The navigation state the profile settings screen (ui/feature/profile/setting) hands its row
 * taps to. The profile's navigator ([navigation2.ProfileNavigator]) is one.
 */
interface SettingsViewPresenter : PresenterBase {
    fun openNameField()
    fun openPhoneField()
    fun openEmailField()
    fun openAddressField()
    fun openHouseholdField()
    fun openGroceryReminder()
    fun openBusinessField(field: EditBusinessFieldFragment.BusinessField)
    fun logOut()
}
