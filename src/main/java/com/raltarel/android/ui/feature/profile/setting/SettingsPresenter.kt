package com.raltarel.android.ui.feature.profile.setting

import account.AccountManager
import app.delivery.AppUtils
import app.features.FeatureFlags
import com.raltarel.android.model.UserInfo
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * Loads the customer from the backend into the settings rows (business rows for a business
 * customer, the household otherwise; the grocery reminder row only while its feature is on) and
 * turns row taps into the view's open* calls. Log-out asks first; a confirmed one goes to the
 * view's logOut.
 */
class SettingsPresenter(
    private val accountManager: AccountManager,
    private val featureFlags: FeatureFlags
) {
    private var view: SettingsView? = null
    private val requests = CompositeDisposable()

    fun attachView(view: SettingsView) {
        this.view = view
        view.showProgress()
        requests.add(accountManager.refreshUserInfo().subscribe({ show(it) }, { this.view?.hideProgress() }))
    }

    fun detachView() {
        view = null
        requests.clear()
    }

    private fun show(user: UserInfo) {
        val view = view ?: return
        view.hideProgress()
        val name = listOfNotNull(user.firstname, user.lastname).joinToString(" ").ifBlank { null }
        val address = user.address?.let {
            "${it.street.orEmpty()} ${it.houseNumber}${it.houseNumberExt.orEmpty()}, ${it.postcode.orEmpty()} ${it.city.orEmpty()}".trim()
        }
        view.showProfileDetails(name, user.phone, user.contactEmail, address, AppUtils.getSituationItems(user.householdDetails))
        if (user.isBusiness()) {
            val business = user.businessDetails
            view.showBusinessFields()
            view.showBusinessDetails(business?.businessName.orEmpty(), business?.businessRegistrationNumber.orEmpty(),
                business?.sector, business?.employeeCount)
        } else {
            view.hideBusinessFields()
        }
        if (featureFlags.isFeatureEnabled(GROCERY_REMINDER_FEATURE)) view.showGroceryReminder() else view.hideGroceryReminder()
    }

    fun onProfileTabClicked() { view?.showProfileTab() }
    fun onAppTabClicked() { view?.showAppTab() }
    fun onNameClicked() { view?.openNameField() }
    fun onPhoneClicked() { view?.openPhoneField() }
    fun onEmailClicked() { view?.openEmailField() }
    fun onAddressClicked() { view?.openAddressField() }
    fun onHouseholdClicked() { view?.openHouseholdField() }
    fun onGroceryReminderClicked() { view?.openGroceryReminder() }
    fun onBusinessNameClicked() { view?.openBusinessNameField() }
    fun onBusinessNumberClicked() { view?.openBusinessNumberField() }
    fun onBusinessSectorClicked() { view?.openBusinessSectorField() }
    fun onEmployeesClicked() { view?.openEmployeesField() }

    /** [SettingsView] has no privacy-settings destination, so this row's tap has nowhere to go. */
    fun onPrivacySettingsClicked() {}

    fun onLogoutClicked() { view?.showLogoutConfirmation() }

    /** The screen itself then starts the logging-out screen, which logs out on the backend. */
    fun onLogoutConfirmed() {
        view?.logOut()
    }

    private companion object {
        /** The feature the app's local grocery reminder (AlarmReceiver) runs under. */
        const val GROCERY_REMINDER_FEATURE = "LOCAL_PICNIC_REMINDER_NOTIFICATION"
    }
}
