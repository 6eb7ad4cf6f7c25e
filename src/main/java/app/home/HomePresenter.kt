/*
 * Coordinates the home screen's background work: message polling, an app-version check, user-info
 * loading and a checkout/login gate. Each is an Rx subscription added to the inherited
 * disposables, so it ends with the presenter. Results reach the weakly held HomeView only through
 * showUpdateDialog and showOrderError, and view may be null, so every call on it is null-safe.
 * checkOrderId chains two lookups: an existing order id stops the flow, and otherwise the login
 * state decides the callback value.
 */
package app.home

import android.os.Build
import account.AccountManager
import account.SessionManager
import app.analytics2.AnalyticsTracker
import app.cart4.AccountGateway
import app.checkout2.CheckoutFlowController
import io.reactivex.rxjava3.disposables.Disposable
import app.presenter.WeakViewPresenter
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import app.ui.AndroidUtils
import com.raltarel.android.model.Country
import com.raltarel.android.model.Message
import com.raltarel.android.model.wrapper.UpdateInformation

class HomePresenter(
    private val accountControl: AccountManager,
    private val analyticsHelper: AnalyticsTracker,
    private val messagesInteractor: AccountGateway,
    private val sessionInfoManager: SessionManager
) : WeakViewPresenter<HomeView>() {

    /**
     * Handle to the current polling subscription, kept separately so polling can be restarted or
     * stopped without touching the other subscriptions.
     */
    private var pollingDisposable: Disposable? = null


    /**
     * Disposes any earlier poll first, so one poll runs at a time; work runs on the io scheduler,
     * results arrive on the main thread, and errors are swallowed.
     */
    fun startMessagePolling(displayPositions: List<Message.DisplayPosition>) {
        if (pollingDisposable != null) {
            pollingDisposable!!.dispose()
        }
        pollingDisposable = messagesInteractor.countDisplayPositions(displayPositions)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = { })
            .addTo(disposables)
    }

    private fun checkAppVersion(isWidget: Boolean) {
        // Skips the request while update information is already held, so the check is not repeated
        // once that value is set.
        if (accountControl.updateInformation != null) {
            return
        }
        // The platform is sent as SDK level and release joined by a semicolon, so 34 and "14" give
        // "34;14"; with no session country, NL is sent.
        val observable = accountControl.checkLatestAppVersion(
            AndroidUtils.getVersionName(),
            AndroidUtils.getBuildNumber(), Build.VERSION.SDK_INT.toString() + ";" + Build.VERSION.RELEASE,
            sessionInfoManager.country ?: Country.NL.toString()
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        observable.subscribeBy(
            onError = { },
            onSuccess = { result: UpdateInformation? ->
                if (isWidget) {
                    val localizedMessage = result?.localizedMessage
                    if (!localizedMessage.isNullOrEmpty()) {
                        val updateUrl = result?.updateUrl
                        if (!updateUrl.isNullOrEmpty()) {
                            view?.showUpdateDialog(
                                result?.localizedTitle,
                                result?.localizedMessage,
                                result?.updateUrl,
                                result?.updateRequired ?: false
                            )
                        }
                    }
                }
            }
        ).addTo(disposables)
    }


    /**
     * Passes the value from openStateOnInit to success, and false on any error.
     */
    private fun checkLoggedIn(success: (Boolean) -> Unit) {
        CheckoutFlowController.openStateOnInit()
            .subscribeBy(
                onError = {
                    success(false)
                },
                onSuccess = {
                    success(it)
                }
            )
            .addTo(disposables)
    }

    fun loadUserInfo(callback: () -> Unit) {
        accountControl.userInfoOrFetch
            .subscribeBy(
                onError = { },
                onSuccess = {
                    callback()
                }
            )
            .addTo(disposables)
    }

    /**
     * A non-empty order id yields false plus an order error on the view; with no order id the
     * decision goes to checkLoggedIn, so success is called once on each path.
     */
    private fun fetchOrderId(success: (Boolean) -> Unit) {
        CheckoutFlowController.checkoutStateOnInit()
            .subscribeBy(
                onError = {
                    success(false)
                },
                onSuccess = { checkoutState ->
                    if (!checkoutState.orderId.isNullOrEmpty()) {
                        success(false)
                        view?.showOrderError()
                    } else {
                        checkLoggedIn(success)
                    }
                })
            .addTo(disposables)
    }


    fun checkOrderId(callback: (Boolean) -> Unit) {
        fetchOrderId(callback)
    }

    /**
     * Disposes the poll but leaves the field set; startMessagePolling can still be called again
     * later.
     */
    fun stopMessagePolling() {
        if (pollingDisposable != null) {
            pollingDisposable!!.dispose()
        }
    }

    /**
     * Widget launches record the analytics source screen before the version check, which runs in
     * both cases.
     */
    fun onWidgetShown(isWidget: Boolean) {
        if (isWidget) {
            analyticsHelper.setFromScreen("external_widget_search")
        }
        checkAppVersion(isWidget)
    }

}
