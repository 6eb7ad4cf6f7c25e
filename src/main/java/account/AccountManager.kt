/*
 * Coordinates the signed-in account on top of the account API. Most calls run on the io scheduler,
 * deliver on the Android main thread and pass errors to the exception handler. The current user is
 * held in an atomic cache and mirrored into a behavior subject, so readers can either poll it or
 * observe it. Calls that change profile data chain refreshUserInfo, so the cache and the subject
 * follow the server. Login and logout signals go out through publish subjects, user events go out
 * on the main-thread bus, and this object also listens on that bus for error events.
 */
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
import app.ui.MapBuilder
import app.user.NotificationPermissionStore
import com.google.firebase.installations.FirebaseInstallations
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
import com.squareup.otto.Subscribe
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import com.google.android.gms.tasks.Task
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicReference
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.kotlin.subscribeBy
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
    /**
     * Filled lazily by retrieveTrackingInfo on first use; trackingData only reads it.
     */
    private val trackingInfoCache = AtomicReference<TrackingInfo>()
    /**
     * Written only by updateUserInfo, which keeps it in step with userInfoSubject.
     */
    private val userInfoCache = AtomicReference<UserInfo>()

    /**
     * Starts with an empty OptionalValue so new subscribers get a value at once, before any user
     * is loaded; RxJava subjects cannot carry null, hence the wrapper.
     */
    private val userInfoSubject = BehaviorSubject.createDefault(OptionalValue<UserInfo>(null))
    /**
     * Publish subjects replay nothing: only subscribers present at emit time see the event.
     */
    private val loginSubject = PublishSubject.create<Unit>()
    private val logoutSubject = PublishSubject.create<Unit>()

    /**
     * Set only by a successful checkLatestAppVersion; it stays null until then.
     */
    var updateInformation: UpdateInformation? = null
        private set

    init {
        // Registering here means onErrorEvent receives ErrorEvents from construction on.
        bus.register(this)
    }

    val loginEvents: Observable<Unit>
        get() = loginSubject

    val logoutEvents: Observable<Unit>
        get() = logoutSubject

    val userInfo: UserInfo?
        get() = userInfoCache.get()

    val userInfoObservable: Observable<OptionalValue<UserInfo>>
        get() = userInfoSubject

    val accountService: UserApi
        get() = ServiceRegistry.accountService

    /**
     * Returns a fresh list with nulls dropped, e.g. ["DE", null, "FR"] becomes ["DE", "FR"]; it is
     * null when no update info was fetched or the server sent no list.
     */
    val addressAutocompleteEnabledCountries: ArrayList<String>?
        get() = updateInformation?.addressAutocompleteEnabledCountries?.filterNotNull()?.let { ArrayList(it) }

    val trackingData: TrackingData
        get() {
            // Reads the cache without filling it, so if nothing was loaded yet an empty
            // TrackingInfo is sent rather than asking the provider.
            var info = trackingInfoCache.get()
            if (info == null) {
                info = TrackingInfo()
            }

            return TrackingData(info, trackingInfoProvider.isFbInstallTracked())
        }

    /**
     * Keeps input order: A (subscribed), B (not), C (subscribed) yields [A.listId, C.listId]; an
     * empty input yields an empty list.
     */
    private fun subscribedListIds(list: List<ISubscribable>): List<String> {
        val result = ArrayList<String>(list.size)

        for (subscribable in list) {
            if (subscribable.isSubscribed) {
                result.add(subscribable.listId)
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
        // first_time is the inverse of the install-tracked flag, which checkLatestAppVersion sets
        // after its first success, so only requests before that report true.
        return MapBuilder<String, Any>()
            .put("client_id", context.getString(R.string.config_app_client_id))
            .put("version", version)
            .put("build_number", buildNumber)
            .put("device_id", deviceInfoManager.getDeviceId())
            .put("device_name", deviceInfoManager.getDeviceModel())
            .put("device_os", deviceOs)
            .put("first_time", !trackingInfoProvider.isFbInstallTracked())
            .put("tracking", info)
            .build()
    }

    private fun trackingInfoSingle(): Single<TrackingInfo> {
        // fromCallable defers the provider lookup until subscription, so it runs on the
        // subscriber's thread.
        return Single.fromCallable { retrieveTrackingInfo() }
    }

    private fun retrieveTrackingInfo(): TrackingInfo {
        // The first caller loads from the provider and stores the result; later calls reuse the
        // cached value.
        var info = trackingInfoCache.get()
        if (info == null) {
            info = trackingInfoProvider.getTrackingInfo()
            trackingInfoCache.set(info)
        }

        return info
    }

    fun clearUserInfo() {
        // Goes through updateUserInfo so observers also receive an empty OptionalValue.
        updateUserInfo(null)
    }

    /**
     * Deletes the FCM token and the Firebase installation; both return tasks that are not awaited,
     * so local cleanup starts right away.
     */
    fun clearPushAndSession() {
        firebaseMessaging.deleteToken()
        FirebaseInstallations.getInstance().delete()

        clearLocalData()
    }

    fun clearLocalData() {
        // Cancels scheduled alarms and clears the stored session; userInfoCache and server state
        // are left as they are.
        AlarmScheduler.cancelAll(context)
        sessionInfoManager.clearSession(context)
    }

    fun logout(): Completable {
        // Nothing runs until the caller subscribes; cleanup happens only when the server call
        // completes, so on error the session stays and the error goes to the handler.
        val completable = accountService.logout()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete { clearPushAndSession() }
            .doOnError { exceptionHandler.handle(it) }

        return completable
    }

    fun emitLogin() {
        loginSubject.onNext(Unit)
    }

    fun emitLogout() {
        logoutSubject.onNext(Unit)
    }

    fun postLoginOk() {
        // Goes over the bus, separately from loginEvents; calling one does not trigger the other.
        bus.dispatch(UserEvent(UserEvent.EventType.LOGIN_OK))
    }

    fun refreshUserInfo(): Single<UserInfo> {
        // On success the user is cached first, then user id and feature flags are compared with
        // the session, which is saved only if either changed.
        val single = accountService.getUser()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { info ->
                // Update locally
                updateUserInfo(info)

                var setSession = false
                val userId = info.userId

                // Update user id
                if (sessionInfoManager.userId != userId) {
                    sessionInfoManager.setUserId(userId)
                    setSession = true
                }

                // Update feature flags
                if (sessionInfoManager.featureFlags != info.featureToggles) {
                    // A null toggle list from the server is stored as an empty list.
                    sessionInfoManager.setFeatureFlags(info.featureToggles ?: emptyList())
                    setSession = true
                }

                // Update session
                if (setSession) {
                    sessionInfoManager.saveSession()
                }
            }
            .doOnError { exceptionHandler.handle(it) }

        return single
    }

    fun registerPushToken() {
        // The listener runs once the token task finishes; a failed task is skipped without any
        // report.
        firebaseMessaging.getToken().addOnCompleteListener { this.onPushTokenReceived(it) }
    }

    private fun onPushTokenReceived(task: Task<String>) {
        if (task.isSuccessful) {
            // push_version is fixed at 1; registration errors are discarded by the empty onError
            // and never reach the exception handler.
            val params = MapBuilder<String, Any>()
                .put("push_destination", task.result as String)
                .put("push_version", 1)
                .build()
            accountService.registerPush(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onError = {})
        }
    }

    /** Asks the backend to mail a password-reset link to [email]. */
    fun requestPasswordReset(email: String): Completable =
        accountService.requestPasswordReset(mapOf("email" to email))

    /**
     * Like requestPasswordReset, this sets no schedulers and no error handling, so the caller
     * chooses threads and handles failures.
     */
    fun requestOtp(phone: String): Completable {
        val params = MapBuilder<String, String>()
            .put("phone_number", phone)
            .build()

        return accountService.generatePhoneVerification(params)
    }

    val userInfoOrFetch: Single<UserInfo>
        get() {
            // A cached user is returned without a network call; otherwise the fetch also fills the
            // cache through refreshUserInfo.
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
        val params = MapBuilder<String, Any>()
            .put("business_name", businessDetails.businessName)
            .put("business_registration_number", businessDetails.businessRegistrationNumber)
            .put("sector", businessDetails.sector)
            .put("employee_count", businessDetails.employeeCount)
            .build()

        // flatMap waits for refreshUserInfo, so the cache is updated before success is reported,
        // and then passes the original response on; a failed refresh fails the whole Single even
        // when the save itself worked.
        val call = accountService.businessDetails(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap { response -> refreshUserInfo().map { response } }
            .doOnSuccess { details ->
                if (notifyUser)
                    bus.dispatch(UserEvent(UserEvent.EventType.USER_INFO_UPDATED))
            }.doOnError { exceptionHandler.handle(it) }

        return call
    }


    fun saveHouseholdDetails(
        items: List<SituationItem>,
        notifyUser: Boolean
    ): Single<HouseholdDetailsResponse> {

        val details = HouseholdDetails.fromItems(items)

        val params = MapBuilder<String, Any>()
            .put("adults", details.adults)
            .put("children", details.children)
            .put("cats", details.cats)
            .put("dogs", details.dogs)
            .build()

        // Same chain as saveBusinessDetails: the save, then a user refresh, then an optional
        // USER_INFO_UPDATED event, with the save response passed through.
        val call = accountService.householdDetails(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap { response -> refreshUserInfo().map { response } }
            .doOnSuccess { details ->
                if (notifyUser)
                    bus.dispatch(UserEvent(UserEvent.EventType.USER_INFO_UPDATED))
            }.doOnError { exceptionHandler.handle(it) }

        return call
    }

    fun updateUserInfo(userInfo: UserInfo?) {
        // The cache is set before emitting, so a subscriber reading userInfo inside onNext sees
        // the new value.
        userInfoCache.set(userInfo)
        userInfoSubject.onNext(OptionalValue(userInfo))
    }

    fun sendSuggestion(suggestion: String) {
        val params = MapBuilder<String, String>()
            .put("suggestion", suggestion)
            .build()


        // Fire and forget: the disposable is dropped, and failures only reach the exception
        // handler.
        accountService.suggestion(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = { thr -> exceptionHandler.handle(thr) })
    }

    fun updatePushSubscriptions(pushSubscriptions: List<ISubscribable>): Completable {
        // Only subscribed entries are sent; with none subscribed, an empty list is posted.
        val subscriptions = subscribedListIds(pushSubscriptions)

        val params = MapBuilder<String, List<String>>()
            .put("push_subscriptions", subscriptions)
            .build()

        // andThen starts the refresh only after the subscribe call completes; subscribeOn applies
        // upstream, so both run on io.
        return accountService.subscribePush(params)
            .andThen(refreshUserInfo().ignoreElement())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { exceptionHandler.handle(it) }
    }

    @Subscribe
    fun onErrorEvent(event: ErrorEvent) {
        Timber.d("onErrorEvent() called with: %s", event)
        val code = event.errorInfo.code
        // AUTH_INVALID_CRED and AUTH_ERROR both wipe local data and report invalid credentials,
        // AUTH_FORBIDDEN only asks for login and keeps the session, INVALID_DATA forwards the
        // errorInfo, and any other code is ignored.
        when (code) {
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
            ErrorInfo.ErrorCode.AUTH_FORBIDDEN -> bus.dispatch(UserEvent(UserEvent.EventType.AUTH_LOGIN_REQUIRED))
            else -> {}
        }
    }

    fun verifyPhoneNumber(phoneNumber: String, code: String): Completable {
        val params = MapBuilder<String, String>()
            .put("otp", code)
            .put("phone_number", phoneNumber)
            .build()

        // The refresh runs only after verification succeeds; no schedulers or error handler are
        // set here.
        return accountService.verifyPhone(params)
            .andThen(refreshUserInfo().ignoreElement())
    }

    fun checkLatestAppVersion(
        version: String,
        buildNumber: Int,
        deviceOS: String,
        countryHeader: String
    ): Single<UpdateInformation> {
        // Tracking info loads first, then the request params are built from it. On success the
        // install-tracked flag is set, so later checks send first_time false, and the result is
        // stored in updateInformation.
        return trackingInfoSingle()
            .flatMap { info ->
                val params = buildTrackingParams(version, buildNumber, deviceOS, info)
                accountService.updateCheck(countryHeader, params)
            }.doOnError { exceptionHandler.handle(it) }
            .doOnSuccess { updateInformation ->
                trackingInfoProvider.setFbInstallTracked(true)
                this@AccountManager.updateInformation = updateInformation
            }
            .retry(1)
    }

    fun hasNoPastDeliveries(): Boolean {
        // False when no user is cached, since null == 0 is false; true only for a cached user with
        // exactly zero deliveries.
        return userInfo?.totalDeliveries == 0
    }

}
