/*
 * Runs the startup version check and, depending on the result, either shows an update dialog or
 * asks the LoadingScreenController to go to login. Dependencies are injected at construction.
 * onResume starts the check while no result has arrived yet, and onPause disposes a pending check.
 * A result of either kind sets updateChecked, so a check interrupted by a pause is repeated on the
 * next resume but never after it has completed. Both outcomes stop the startup trace, either
 * directly or through showUpdateDialog.
 */
package com.raltarel.android.ui.feature.entry

import android.os.Build
import com.raltarel.android.R
import com.raltarel.android.analytics.AnalyticsHelper
import com.raltarel.android.common.utils.AndroidUtils
import com.raltarel.android.configuration.injection.AppConfiguration
import com.raltarel.android.control.AccountControl
import com.raltarel.android.control.SessionInfoManager
import com.raltarel.android.flow.presenter.entry.LoadingScreenController
import com.raltarel.android.model.Country
import com.raltarel.android.model.wrapper.UpdateInformation
import com.raltarel.android.ui.dialog.appupdate.AppUpdateDialogFragment
import com.raltarel.android.ui.fragment.BaseNavigationFragment
import com.raltarel.android.util.BankIconMapper
import com.raltarel.android.util.LocaleManager
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject

class LoadingScreenFragment : BaseNavigationFragment() {

  @Inject
  lateinit var accountControl: AccountControl

  @Inject
  lateinit var sessionInfoManager: SessionInfoManager

  @Inject
  lateinit var analyticsHelper: AnalyticsHelper

  @Inject
  lateinit var localeManager: LocaleManager

  override fun getActivityController(): LoadingScreenController? =
      containerController.activityController as? LoadingScreenController

  override fun getLayoutResId(): Int = R.layout.fragment_loading_screen

  /**
   * Dismissing the update dialog continues to login, the same destination as when no update is
   * offered.
   */
  private val listener = object : AppUpdateDialogFragment.DismissCallback {

    override fun onDismissed() {
      getActivityController()?.onNavigateToLogin()
    }
  }
  private var updateDisposable: Disposable? = null
  /**
   * Set only in the result callbacks, so a check that is cancelled by onPause leaves it false and
   * runs again in onResume.
   */
  private var updateChecked: Boolean = false

  init {
    // Injection at construction runs before any lifecycle callback, so the lateinit fields are
    // ready when onResume runs.
    AppConfiguration.instance.inject(this)
  }

  override fun onPause() {
    super.onPause()
    // Cancels an unfinished check; updateChecked stays false, so onResume will start a new one.
    updateDisposable?.dispose()
  }

  override fun onResume() {
    super.onResume()
    if (!updateChecked) {
      updateDisposable = checkForUpdates()
    }
  }

  private fun checkForUpdates(): Disposable {
    // The third argument joins SDK level and release, for example SDK 30 on release 11 gives
    // "30;11"; the country is the last logged-in one, or else one derived from the locale.
    return accountControl.checkLatestVersion(
        AndroidUtils.getAppVersionName(),
        AndroidUtils.getAppVersionCode(),
        Build.VERSION.SDK_INT.toString() + ";" + Build.VERSION.RELEASE,
        sessionInfoManager.getLastLoggedInCountry() ?: getDefaultCountry())
        .b(Schedulers.b())
        .a(AndroidSchedulers.mainThread())
        .subscribeBy(
            onError = {
              this.updateChecked = true
              analyticsHelper.stopTrace(AnalyticsHelper.Trace.STARTUP)
              getActivityController()?.onNavigateToLogin()
            },
            onSuccess = { updateInformation ->
              this.updateChecked = true
              val message = updateInformation?.localizedMessage

              if (updateInformation == null || message.isNullOrEmpty() || updateInformation.updateUrl.isNullOrEmpty()) {

                // A null result, an empty message or an empty URL each mean there is nothing to
                // offer, so startup continues to login.
                getActivityController()?.onNavigateToLogin()
              } else {
                // The startup trace is stopped inside showUpdateDialog, which keeps both branches
                // consistent with the error path.
                showUpdateDialog(updateInformation)
              }
            })
  }

  private fun getDefaultCountry(): String {
    // Derive the country from the device locale, falling back to NL
    val country = context?.let { localeManager.getLocale(it).country }
    // Germany is checked first and France second; a locale that matches neither falls through to
    // NL.
    val defaultCountry = if (BankIconMapper.isGermany(country)) {
      Country.DE.toString()
    } else if (BankIconMapper.isFrance(country)) {
      Country.FR.toString()
    } else {
      Country.NL.toString()
    }

    return defaultCountry
  }

  private fun showUpdateDialog(updateInfo: UpdateInformation) {
    analyticsHelper.stopTrace(AnalyticsHelper.Trace.STARTUP)
    // A null updateRequired is treated as false, so an update is only mandatory when the server
    // says so explicitly.
    with(AppUpdateDialogFragment.newInstance(updateInfo.localizedTitle,
        updateInfo.localizedMessage,
        updateInfo.updateUrl,
        updateInfo.updateRequired ?: false,
        false)) {
      // The shared listener field sends a dismissal to login.
      setListener(this@LoadingScreenFragment.listener)
      a(this@LoadingScreenFragment.childFragmentManager, "AppUpdateDialogFragment")
    }
  }
}
