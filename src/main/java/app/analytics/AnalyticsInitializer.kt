/*
 * Keeps the tracker's enabled state in step with user consent: once the user info and token
 * streams have each emitted, every new value from either re-runs the consent check. A consenting
 * user enables tracking and is identified to the tracker; no user or no consent disables it. The
 * tracker is initialized in the constructor, while attaching it to the Application is a separate
 * call.
 */
package app.analytics

import android.app.Application
import com.raltarel.android.model.UserInfo
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.subscribeBy
import app.delivery.OptionalValue

class AnalyticsInitializer(
    userInfo: Observable<OptionalValue<UserInfo>>,
    authenticationToken: Observable<String>,
    tracker: AnalyticsTracker
) {

    private val analyticsHelper = tracker

    init {
        analyticsHelper.initialize()

        val disposable = Observable.combineLatest(userInfo, authenticationToken) {
                userInfoOptional, token ->
            applyConsent(userInfoOptional.value, token)
        }
        // Errors are dropped, and an error from either stream ends the subscription, so later
        // changes are no longer applied.
        disposable.subscribeBy(onError = ErrorIgnorer)
    }

    fun attachApplication(application: Application) {
        analyticsHelper.attach(application)
    }

    private fun applyConsent(userInfo: UserInfo?, token: String) {
        if (userInfo != null && userInfo.hasCommercialConsent()) {
            analyticsHelper.enable()
            analyticsHelper.identify(userInfo, token)
        } else {
            analyticsHelper.disable()
        }
    }

    private object ErrorIgnorer : (Throwable) -> Unit {
        override fun invoke(throwable: Throwable) {
            // Ignore error
        }
    }
}
