/*
 * Coordinates session start-up and session queries. getStoreAccess combines user info and
 * store-access data into one StoreAccess verdict. The other methods pass through tab-bar, tracking
 * and token checks to their repositories, and syncAlarms turns saved reminders into scheduled
 * alarms.
 */
package app.cart4

import android.content.Context
import account.AccountManager
import account.ReminderRepository
import account.SessionManager
import account.StoreAccessRepository
import app.features.FeatureFlags
import app.resources.AlarmScheduler
import com.raltarel.android.model.ActiveAlarms
import com.raltarel.android.model.TrackingData
import com.raltarel.android.model.UserInfo
import com.raltarel.android.model.access.StoreAccessWrapper
import com.raltarel.android.model.bootstrap.TabBarConfiguration
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

class SessionCoordinator(
    private val accountControl: AccountManager,
    private val bootstrapControl: StoreAccessRepository,
    private val featureProvider: FeatureFlags,
    private val sessionInfoManager: SessionManager,
    private val reminderControl: ReminderRepository,
    private val context: Context
) {

    fun getRecentSearches(): ArrayList<String>? =
        accountControl.addressAutocompleteEnabledCountries


    fun getStoreAccess(storeEntryType: StoreEntryType): Single<StoreAccess> {
        // This runs as soon as getStoreAccess is called, even if the returned Single is never
        // subscribed.
        accountControl.registerPushToken()
        val accountSettings = accountControl.userInfoOrFetch
        // A failed access check does not fail the zip, so only a user-info error reaches the
        // subscriber.
        val storeAccess: Single<StoreAccessWrapper> = bootstrapControl.isAllowedToEnterStore().onErrorReturn { throwable -> fallbackStoreAccess(throwable) }
        return Single.zip(
            accountSettings, storeAccess
        ) { pair: UserInfo, accessPair: StoreAccessWrapper ->
            val needsVerification = featureProvider.isFeatureEnabled("PHONE_VERIFICATION")
                || featureProvider.isFeatureEnabled("TWO_FACTOR_AUTHENTICATION")
            // This value is passed to StoreAccess as isGdprNeeded, which is the fourth constructor
            // argument.
            val checkGeneralConsent = pair.checkGeneralConsent()
            val isPhoneVerificationNeeded = accessPair.phoneNeedsVerification == true
                || (needsVerification && storeEntryType == StoreEntryType.REGISTRATION)
            val isOnWaitList = accessPair.isOnWaitList
            // A first-time user counts only when access is also allowed, so a first-time user who
            // is refused access gives false.
            val isFirstTimeUser = accessPair.isAccessAllowed && accessPair.isFirstTimeUser
            // Business data is required only for business accounts that have no business details
            // yet.
            val isBusinessDataRequired =
                pair.isBusiness() && pair.businessDetails == null
            val isMissingAccountDetails = pair.isMissingDetails()
            StoreAccess(
                isFirstTimeUser, isPhoneVerificationNeeded,
                isOnWaitList, checkGeneralConsent, isBusinessDataRequired, isMissingAccountDetails, storeEntryType
            )
        }
    }

    fun getTabBarConfiguration(forceRefresh: Boolean): Single<TabBarConfiguration> {
        return bootstrapControl.getTabBarConfiguration(forceRefresh);
    }

    fun getTrackingData(): TrackingData {
        return accountControl.trackingData
    }

    fun hasActiveSession(): Boolean {
        // Only checks that a token is present, not whether the server would accept it.
        return sessionInfoManager.accessToken != null
    }

    fun updateAccount(): Completable =
        accountControl.logout()


    /**
     * The throwable is ignored; every failure becomes a default-constructed wrapper, so its fields
     * take StoreAccessWrapper's defaults.
     */
    private fun fallbackStoreAccess(throwable: Throwable?) =
        StoreAccessWrapper()

    /**
     * Errors are dropped. Days are deduplicated, and times come from the first reminder.
     */
    fun syncAlarms() {
        // The reminder query runs on the io scheduler, and the result is handled on the main
        // thread, where AlarmScheduler is called.
        reminderControl.reminders
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {},
                onSuccess = {
                    val allReminders = it.mapNotNull { reminder -> reminder.dayOfWeek }.toSet()
                    val days = allReminders.map { day -> day.value }
                    val timeOfDay: List<Int> = it.firstOrNull()?.timeOfDay ?: listOf()
                    if (days.isNotEmpty() && timeOfDay.size >= 2) {
                        val alarms = ActiveAlarms(days, timeOfDay[0], timeOfDay[1])
                        AlarmScheduler.schedule(alarms, context)
                    }
                }
            )
    }


}
