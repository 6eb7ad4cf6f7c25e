package account

import android.content.Context
import api.UserApi
import app.analytics2.InstallTracker
import app.cart3.ErrorEvent
import app.cart3.UserEvent
import app.delivery.OptionalValue
import app.exceptions.ExceptionHandler
import app.resources.AlarmScheduler
import app.ui.MainThreadBus
import app.ui.ParamsBuilder
import app.user.NotificationPermissionStore
import com.google.firebase.installations.c_2
import com.google.firebase.messaging.FirebaseMessaging
import com.raltarel.android.R
import com.raltarel.android.model.BusinessDetails
import com.raltarel.android.model.BusinessDetailsResponse
import com.raltarel.android.model.ISubscribable
import com.raltarel.android.model.TrackingData
import com.raltarel.android.model.TrackingInfo
import com.raltarel.android.model.UserInfo
import com.raltarel.android.model.household.HouseholdDetails
import com.raltarel.android.model.household.HouseholdDetailsResponse
import com.raltarel.android.model.household.SituationItem
import com.raltarel.android.model.wrapper.UpdateInformation
import com.raltarel.android.rest.model.ErrorInfo
import eventbus.Subscribe
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.t_2
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicReference
import mainthread.MainThreadSchedulers
import schedulers.SchedulerProvider
import subscribers.subscribeBy
import timber.log.Timber

class AccountManager(
    private val context: Context,
    private val bus: MainThreadBus,
    private val trackingInfoProvider: InstallTracker,
    private val sessionInfoManager: SessionManager,
    private val deviceInfoManager: DeviceIdProvider,
    private val exceptionHandler: ExceptionHandler,
    private val userDataSource: NotificationPermissionStore,
    private val firebaseMessaging: FirebaseMessaging
) {
    private val trackingInfoCache = AtomicReference<TrackingInfo>()
    private val userInfoCache = AtomicReference<UserInfo>()

    private val userInfoSubject = ow.a_2.d(OptionalValue<UserInfo>(null))
    private val loginSubject = ow.b_2.c<Unit>()
    private val logoutSubject = ow.b_2.c<Unit>()

    /**
     * Null until checkLatestAppVersion succeeds, so addressAutocompleteEnabledCountries is null
     * before that too.
     */
    var updateInformation: UpdateInformation? = null
        private set

    init {
        bus.register(this)
    }

    val loginEvents: t_2<Unit>
        get() = loginSubject

    val logoutEvents: t_2<Unit>
        get() = logoutSubject

    val userInfo: UserInfo?
        get() = userInfoCache.get()

    val userInfoObservable: t_2<OptionalValue<UserInfo>>
        get() = userInfoSubject

    val accountService: UserApi
        get() = ServiceRegistry.getAccountService()

    val addressAutocompleteEnabledCountries: ArrayList<String>?
        get() = updateInformation?.getAddressAutocompleteEnabledCountries()

    val trackingData: TrackingData
        get() {
            // A missing cache entry falls back to an empty TrackingInfo that is not stored, so a
            // later retrieveTrackingInfo still queries the provider.
            var info = trackingInfoCache.get()
            if (info == null) {
                info = TrackingInfo()
            }

            return TrackingData(info, trackingInfoProvider.isFbInstallTracked)
        }

    /**
     * Keeps input order and drops unsubscribed entries; with none subscribed the empty list is
     * still sent as push_subscriptions.
     */
    private fun subscribedListIds(list: List<ISubscribable>): List<String> {
        val result = ArrayList<String>(list.size)

        for (subscribable in list) {
            if (subscribable.isSubscribed) {
                result.add(subscribable.getListId())
            }
        }

        return result
    }

    private fun buildTrackingParams(
        version: String,
        buildNumber: Int,
        deviceOs: String,
        info: TrackingInfo
    ): Map<String, Any> {
        return ParamsBuilder<String, Any>()
            .put("client_id", context.getString(R.string.config_app_client_id))
            .put("version", version)
            .put("build_number", buildNumber)
            .put("device_id", deviceInfoManager.getDeviceId())
            .put("device_name", deviceInfoManager.getDeviceModel())
            .put("device_os", deviceOs)
            .put("first_time", !trackingInfoProvider.isFbInstallTracked)
            .put("tracking", info)
            .build()
    }

    private fun trackingInfoSingle(): Single<TrackingInfo> {
        // fromCallable defers the lookup, so the provider is only asked when the Single is
        // subscribed, and again on each resubscription.
        return Single.fromCallable { retrieveTrackingInfo() }
    }

    private fun retrieveTrackingInfo(): TrackingInfo {
        var info = trackingInfoCache.get()
        if (info == null) {
            info = trackingInfoProvider.getTrackingInfo()
            trackingInfoCache.set(info)
        }

        return info
    }

    /**
     * Emits an empty OptionalValue, so observers get a signed-out update and getUserInfoOrFetch
     * goes back to the network.
     */
    fun clearUserInfo() {
        updateUserInfo(null)
    }

    /**
     * Superset of clearLocalData: the auth error paths in onErrorEvent call only clearLocalData
     * and keep the push token.
     */
    fun clearPushAndSession() {
        firebaseMessaging.deleteToken()
        c_2.q().b()

        clearLocalData()
    }

    /**
     * Cancels alarms and the session but leaves userInfoCache alone; userInfo keeps the previous
     * user until clearUserInfo runs.
     */
    fun clearLocalData() {
        AlarmScheduler.clear(context)
        sessionInfoManager.clearSession(context)
    }

    fun logout(): Completable {
        val completable = accountService.logout()
            .t(SchedulerProvider.background())
            .o(MainThreadSchedulers.mainThread())
            .i { clearPushAndSession() }
            .j { exceptionHandler.handle(it) }

        return completable
    }

    fun emitLogin() {
        loginSubject.onNext(Unit)
    }

    fun emitLogout() {
        logoutSubject.onNext(Unit)
    }

    fun postLoginOk() {
        bus.dispatch(UserEvent(UserEvent.EventType.LOGIN_OK))
    }

    fun refreshUserInfo(): Single<UserInfo> {
        val single = accountService.getUser()
            .w(SchedulerProvider.background())
            .q(MainThreadSchedulers.mainThread())
            .h { info ->
                // Update locally
                updateUserInfo(info)

                // Both checks feed one flag so a changed user id and changed flags cost a single
                // saveSession, and an unchanged refresh writes nothing.
                var setSession = false
                val userId = info.getUserId()

                // Update user id
                if (sessionInfoManager.getUserId() != userId) {
                    sessionInfoManager.setUserId(userId)
                    setSession = true
                }

                // Update feature flags
                if (sessionInfoManager.getFeatureFlags() != info.getFeatureToggles()) {
                    sessionInfoManager.setFeatureFlags(info.getFeatureToggles() ?: emptyList())
                    setSession = true
                }

                // Update session
                if (setSession) {
                    sessionInfoManager.saveSession()
                }
            }
            .g { exceptionHandler.handle(it) }

        return single
    }

    fun registerPushToken() {
        firebaseMessaging.getToken().b { this.onPushTokenReceived(it) }
    }

    private fun onPushTokenReceived(task: ii.l_2) {
        if (task.p()) {
            val params = ParamsBuilder<String, Any>()
                .put("push_destination", task.l() as String)
                .put("push_version", 1)
                .build()
            // A failed registration is dropped without reporting; nothing calls this again on its
            // own.
            accountService.registerDevice(params)
                .t(SchedulerProvider.background())
                .o(MainThreadSchedulers.mainThread())
                .subscribeBy(onError = {})
        }
    }

    fun requestOtp(phone: String): Completable {
        val params = ParamsBuilder<String, Any>()
            .put("phone_number", phone)
            .build()

        // No schedulers are applied here, unlike logout, so the caller's subscription decides the
        // threads; verifyPhoneNumber works the same way.
        return accountService.generatePhoneVerification(params)
    }

    /**
     * Any cached value is returned without a request, however old; only a null cache triggers
     * refreshUserInfo.
     */
    fun getUserInfoOrFetch(): Single<UserInfo> {
        var info = userInfo
        return if (info != null)
            Single.just(info)
        else
            refreshUserInfo()
    }

    fun saveBusinessDetails(
        businessDetails: BusinessDetails,
        notifyUser: Boolean
    ): Single<BusinessDetailsResponse> {
        val params = ParamsBuilder<String, Any>()
            .put("business_name", businessDetails.businessName)
            .put("business_registration_number", businessDetails.businessRegistrationNumber)
            .put("sector", businessDetails.sector)
            .put("employee_count", businessDetails.employeeCount)
            .build()

        val call = accountService.businessDetails(params)
            .w(SchedulerProvider.background())
            .q(MainThreadSchedulers.mainThread())
            .k { response -> refreshUserInfo().p { response } }
            .h { details ->
                if (notifyUser)
                    bus.dispatch(UserEvent(UserEvent.EventType.USER_INFO_UPDATED))
            }.g { exceptionHandler.handle(it) }

        return call
    }


    fun saveHouseholdDetails(
        items: List<SituationItem>,
        notifyUser: Boolean
    ): Single<HouseholdDetailsResponse> {

        val details = HouseholdDetails.fromItems(items)

        val params = ParamsBuilder<String, Any>()
            .put("adults", details.adults)
            .put("children", details.children)
            .put("cats", details.cats)
            .put("dogs", details.dogs)
            .build()

        val call = accountService.householdDetails(params)
            .w(SchedulerProvider.background())
            .q(MainThreadSchedulers.mainThread())
            .k { response -> refreshUserInfo().p { response } }
            .h { details ->
                if (notifyUser)
                    bus.dispatch(UserEvent(UserEvent.EventType.USER_INFO_UPDATED))
            }.g { exceptionHandler.handle(it) }

        return call
    }

    fun updateUserInfo(userInfo: UserInfo?) {
        // The cache is set before the stream emits, so a subscriber reading userInfo during the
        // emission already sees the new value.
        userInfoCache.set(userInfo)
        userInfoSubject.onNext(OptionalValue(userInfo))
    }

    fun sendSuggestion(suggestion: String) {
        val params = ParamsBuilder<String, Any>()
            .put("suggestion", suggestion)
            .build()


        // Fire-and-forget: the caller gets nothing back and errors only reach exceptionHandler.
        accountService.suggestProduct(params)
            .t(SchedulerProvider.background())
            .o(MainThreadSchedulers.mainThread())
            .subscribeBy(onError = { thr -> exceptionHandler.handle(thr) })
    }

    fun updatePushSubscriptions(pushSubscriptions: List<ISubscribable>): Completable {
        val subscriptions = subscribedListIds(pushSubscriptions)

        val params = ParamsBuilder<String, Any>()
            .put("push_subscriptions", subscriptions)
            .build()

        return accountService.subscribePush(params)
            .c(refreshUserInfo().ignoreElement())
            .t(SchedulerProvider.background())
            .o(MainThreadSchedulers.mainThread())
            .j { exceptionHandler.handle(it) }
    }

    @Subscribe
    fun onErrorEvent(event: ErrorEvent) {
        Timber.b("onErrorEvent() called with: %s", event)
        val code = event.errorInfo.code
        when (code) {
            // Same handling as AUTH_ERROR: local data is cleared and the user is told the
            // credentials are invalid.
            ErrorInfo.ErrorCode.AUTH_INVALID_CRED -> {
                clearLocalData()
                bus.dispatch(UserEvent(UserEvent.EventType.AUTH_INVALID_CREDENTIALS))
            }
            ErrorInfo.ErrorCode.INVALID_DATA -> bus.dispatch(
                UserEvent(
                    UserEvent.EventType.INVALID_DATA,
                    null,
                    event.errorInfo
                )
            )
            ErrorInfo.ErrorCode.AUTH_ERROR -> {
                clearLocalData()
                bus.dispatch(UserEvent(UserEvent.EventType.AUTH_INVALID_CREDENTIALS))
            }
            // Unlike the two cases above, local data is kept here. Codes not listed fall through
            // with no action.
            ErrorInfo.ErrorCode.AUTH_FORBIDDEN -> bus.dispatch(UserEvent(UserEvent.EventType.AUTH_LOGIN_REQUIRED))
        }
    }

    fun verifyPhoneNumber(phoneNumber: String, code: String): Completable {
        val params = ParamsBuilder<String, Any>()
            .put("otp", code)
            .put("phone_number", phoneNumber)
            .build()

        return accountService.verifyPhone(params)
            .c(refreshUserInfo().ignoreElement())
    }

    fun checkLatestAppVersion(
        version: String,
        buildNumber: Int,
        deviceOS: String,
        countryHeader: String
    ): Single<UpdateInformation> {
        return trackingInfoSingle()
            .k { info ->
                val params = buildTrackingParams(version, buildNumber, deviceOS, info)
                accountService.getUpdateCheck(countryHeader, params)
            }.g { exceptionHandler.handle(it) }
            .h { updateInformation ->
                trackingInfoProvider.isFbInstallTracked = true
                this@AccountManager.updateInformation = updateInformation
            }
            .retry(1)
    }

    fun hasNoPastDeliveries(): Boolean {
        // A null userInfo gives null == 0, which is false, so an unknown user is not reported as
        // having no deliveries.
        return userInfo?.totalDeliveries == 0
    }

}
