/*
 * Shows a startup loading screen and, while resumed, asks AccountManager whether a newer app
 * version exists. onResume starts the check unless an earlier check succeeded, and onPause
 * disposes any check in flight. On success the data is marked loaded, then either an update dialog
 * opens (when both message and URL are present) or the ClosedListener host is told to close. On
 * failure an error view is shown whose retry starts the check again. Injection happens in the init
 * block, so injected members exist before any lifecycle callback.
 */
package com.raltarel.android.modules.entry.ui

import android.animation.Animator
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import account.AccountManager
import account.SessionManager
import app.analytics2.AnalyticsTracker
import app.delivery.AppUtils
import app.delivery.LocaleManager
import io.reactivex.rxjava3.disposables.Disposable
import app.injection2.ToolbarFragment
import app.instance.InstanceHolder
import app.listeners.ClosedListener
import app.order.banner.BannerSource
import app.ui.AndroidUtils
import com.airbnb.lottie.LottieAnimationView
import com.raltarel.android.R
import com.raltarel.android.model.Country
import com.raltarel.android.model.wrapper.UpdateInformation
import dialog.ConfirmationDialog
import javax.inject.Inject
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers

class LoadingScreenFragment : ToolbarFragment<ClosedListener>() {
    @Inject
    lateinit var localAssetsProvider: BannerSource

    @Inject
    lateinit var localeManager: LocaleManager

    @Inject
    lateinit var accountControl: AccountManager

    @Inject
    lateinit var sessionInfoManager: SessionManager

    @Inject
    lateinit var analyticsHelper: AnalyticsTracker

    lateinit var lottieView: LottieAnimationView

    private var disposable: Disposable? = null
    private var dataLoaded = false
    private var toolbarVisible = false

    /**
     * Confirming the update dialog closes through the host, the same path as the no-update case.
     */
    private val updateDialogListener = object : ConfirmationDialog.Listener {
        override fun onConfirmed() {
            getPresenter()?.onClosed()
        }
    }

    override fun getPresenter(): ClosedListener? = navigationManager.getHost() as? ClosedListener

    /**
     * Every read of this property builds and subscribes a new request, so assigning it starts a
     * check. The returned Disposable is what onPause disposes.
     */
    private val checkForUpdates: Disposable?
        get() {
            // The third argument joins the SDK level and the release string with ";", e.g. 33 and
            // "13" give "33;13". The country comes from the session, falling back to the
            // locale-derived default.
            val updateCheck = accountControl.checkLatestAppVersion(
                AndroidUtils.getVersionName(),
                AndroidUtils.getBuildNumber(),
                Build.VERSION.SDK_INT.toString() + ";" + Build.VERSION.RELEASE,
                sessionInfoManager.country ?: defaultCountryCode
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

            // On error, dataLoaded stays false, so both the retry action and the next onResume
            // start a fresh check. The retry stores the new Disposable so onPause can still cancel
            // it.
            return updateCheck.subscribeBy(onError = {
                analyticsHelper.cancelPerformanceTracking(AnalyticsTracker.TrackedSubject.STARTUP)
                showErrorView({ disposable = checkForUpdates })
            }, onSuccess = { information ->
                this@LoadingScreenFragment.dataLoaded = true
                if (information != null && !information.localizedMessage.isNullOrEmpty() && !information.updateUrl.isNullOrEmpty()) {
                    showUpdateDialog(information)
                } else {
                    getPresenter()?.onClosed()
                }
            })
        }

    private val defaultCountryCode: String
        get() {
            // Without a context the country is null and is passed that way to the AppUtils checks.
            // Any country that matches neither check gives NL.
            val country = context?.let { localeManager.currentLocale(it).country }
            return when {
                AppUtils.isGermanCountry(country) -> Country.DE.toString()
                AppUtils.isFrenchCountry(country) -> Country.FR.toString()
                else -> Country.NL.toString()
            }
        }

    override fun getLayoutResId(): Int = R.layout.fragment_loading_screen

    override fun shouldApplyInsets(): Boolean = toolbarVisible

    override fun onDestroyView() {
        super.onDestroyView()
        lottieView.cancelAnimation()
    }

    override fun onPause() {
        super.onPause()
        // Disposing on pause drops a check still in flight, and onResume restarts it because
        // dataLoaded is still false.
        disposable?.dispose()
    }

    override fun onResume() {
        super.onResume()
        // dataLoaded is set only in onSuccess, so resuming after a completed check does not repeat
        // it.
        if (!dataLoaded) {
            disposable = checkForUpdates
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val vsLoadingView = view.findViewById<ViewStub>(R.id.loadingView)
        // The layout from BannerSource must be set before inflate(), which replaces the stub in
        // the hierarchy.
        vsLoadingView.layoutResource = localAssetsProvider.getLayoutResId()
        vsLoadingView.inflate()

        // Looked up after inflation, since the view may live in the inflated layout. onDestroyView
        // relies on this lateinit having been set.
        lottieView = view.findViewById(R.id.lottieView)
        lottieView.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                lottieView.setBackgroundResource(R.color.white)
            }

            override fun onAnimationEnd(animation: Animator) {

            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })
    }

    private fun showUpdateDialog(information: UpdateInformation) {
        analyticsHelper.cancelPerformanceTracking(AnalyticsTracker.TrackedSubject.STARTUP)
        val dialogFragment = ConfirmationDialog.newInstance(
            information.localizedTitle,
            information.localizedMessage, information.updateUrl, information.updateRequired
                ?: false, false
        )
        dialogFragment.setListener(updateDialogListener)
        dialogFragment.show(childFragmentManager, "AppUpdateDialogFragment")
    }

    init {
        // Runs during construction, so the injected fields are set before onCreate or any getter
        // that uses them.
        InstanceHolder.getInstance().injectLoadingScreenFragment(this)
    }
}
