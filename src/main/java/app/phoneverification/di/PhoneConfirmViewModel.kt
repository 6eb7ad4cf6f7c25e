/*
 * Backs phone confirmation by SMS code. requestCodeFor or resendCode asks AccountManager for a
 * one-time code for a number, and verifyCode checks a code against the number last requested.
 * Results reach observers through phoneResult and codeResult. currentPhone links these calls, so
 * verifyCode has to follow a request. The track methods only build and send analytics events for
 * the confirmation, logout and code-entry screens.
 */
package app.phoneverification.di

import account.AccountManager
import androidx.lifecycle.MutableLiveData
import app.analytics2.AnalyticsTracker
import app.descriptor.ScreenType
import viewmodel.LiveDataResult
import viewmodel.RxViewModel
import viewmodel.SchedulerProvider

class PhoneConfirmViewModel(
        private val accountControl: AccountManager,
        private val analyticsHelper: AnalyticsTracker,
        schedulerProvider: SchedulerProvider) : RxViewModel(schedulerProvider) {

    /**
     * Holds the number from the last request sent. It is set as soon as the request is subscribed,
     * not after it succeeds.
     */
    var currentPhone: String = ""
        private set

    val phoneResult: MutableLiveData<LiveDataResult<Boolean>> = MutableLiveData()
    val codeResult: MutableLiveData<LiveDataResult<Boolean>> = MutableLiveData()

    /**
     * False when no user info is loaded.
     */
    val isBusinessUser: Boolean
        get() = accountControl.userInfo?.isBusiness() ?: false

    fun requestCodeFor(phoneNumber: String?) {
        if (phoneNumber != null && !phoneNumber.isBlank()) {
            requestSmsCode(phoneNumber, forceRequest = false)
        } else {
            // A null or blank argument falls back to the stored user's phone.
            val userPhone = accountControl.userInfo?.phone ?: ""
            requestSmsCode(userPhone, forceRequest = false)
        }
    }

    private fun requestSmsCode(phoneNumber: String, forceRequest: Boolean) {
        // A non-forced request for the number already in currentPhone is skipped, so calling
        // requestCodeFor twice with the same number sends one SMS.
        if (phoneNumber != currentPhone || forceRequest) {
            subscribeCompletable(
                    accountControl.requestOtp(phoneNumber),
                    {
                        // Only a resend posts success to phoneResult. A first request posts
                        // nothing when it succeeds, while any failure posts the error.
                        if (forceRequest) {
                            phoneResult.value = LiveDataResult.success(forceRequest)
                        }
                    },
                    { error -> phoneResult.value = LiveDataResult.error(error) }
            )
            currentPhone = phoneNumber
        }
    }

    fun resendCode() {
        requestSmsCode(currentPhone, forceRequest = true)
    }

    fun trackPhoneConfirmTap(target: String) {
        val networkEvent = AnalyticsTracker.EventBuilder(app.descriptor.ActionType.GENERIC_ACTION)
            .putParam("action", "tap", true)
            .putParam("target", target)
            .setScreenDescriptor(AnalyticsTracker.EventBuilder(ScreenType.CARD_REGISTER_PHONE_CONFIRMATION).buildScreen())
            .build()
        analyticsHelper.trackAction(networkEvent)
    }

    fun trackPhoneConfirmView() {
        val networkEvent = AnalyticsTracker.EventBuilder(ScreenType.CARD_REGISTER_PHONE_CONFIRMATION).buildScreen()
        analyticsHelper.trackScreen(networkEvent)
    }

    fun trackLogoutTap(target: String) {
        val networkEvent = AnalyticsTracker.EventBuilder(app.descriptor.ActionType.GENERIC_ACTION)
            .putParam("action", "tap", true)
            .putParam("target", target)
            .setScreenDescriptor(AnalyticsTracker.EventBuilder(ScreenType.CARD_REGISTER_SMS_LOGOUT).buildScreen())
            .build()
        analyticsHelper.trackAction(networkEvent)
    }

    fun trackLogoutView() {
        val networkEvent = AnalyticsTracker.EventBuilder(ScreenType.CARD_REGISTER_SMS_LOGOUT).buildScreen()
        analyticsHelper.trackScreen(networkEvent)
    }

    fun trackSmsCodeView() {
        val networkEvent = AnalyticsTracker.EventBuilder(ScreenType.REGISTER_SMS_CODE_ENTRY).buildScreen()
        analyticsHelper.trackScreen(networkEvent)
    }

    /**
     * Uses currentPhone, so the code is checked against whichever number was requested last.
     */
    fun verifyCode(code: String) {
        subscribeCompletable(
                accountControl.verifyPhoneNumber(currentPhone, code),
                { codeResult.value = LiveDataResult.success(true) },
                { error -> codeResult.value = LiveDataResult.error(error) }
        )
    }
}
