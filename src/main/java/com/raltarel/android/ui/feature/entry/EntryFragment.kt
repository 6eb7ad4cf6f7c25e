/*
 * Hosts an EntryContainerFragment as a child and turns its listener callbacks into EntryController
 * navigation or AccountControl actions. onCreate injects dependencies, takes init data from the
 * arguments or builds a default, reuses a child found by tag or creates one, and sets the
 * listener. onViewCreated places the child into the container layout. onDestroy clears the
 * listener and drops the reference.
 */
package com.raltarel.android.ui.feature.entry

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import com.raltarel.android.R
import com.raltarel.android.configuration.injection.AppConfiguration
import com.raltarel.android.control.AccountControl
import com.raltarel.android.control.SessionInfoManager
import com.raltarel.android.flow.presenter.entry.EntryController
import com.raltarel.android.helper.ActivityLauncher
import com.raltarel.android.helper.FragmentTransactions
import com.raltarel.android.model.CustomerType
import com.raltarel.android.ui.activity.LoggingOutScreenActivity
import com.raltarel.android.ui.container.entry.DefaultEntryInitData
import com.raltarel.android.ui.container.entry.EntryContainerFragment
import com.raltarel.android.ui.container.entry.EntryContainerListener
import com.raltarel.android.ui.container.entry.EntryInitData
import com.raltarel.android.ui.fragment.BaseNavigationFragment
import com.walmartlabs.ern.container.ElectrodeReactContainer
import javax.inject.Inject

class EntryFragment : BaseNavigationFragment() {

  companion object {

    /**
     * The key must match the one read back in onCreate, or the default init data is used instead.
     */
    fun createArguments(initData: EntryInitData): Bundle = bundleOf("extra_entry_init_data" to initData)
  }

  @Inject
  lateinit var accountControl: AccountControl

  @Inject
  lateinit var sessionInfoManager: SessionInfoManager

  private var entryContainer: EntryContainerFragment? = null

  override fun getActivityController(): EntryController? =
      containerController.activityController as? EntryController

  override fun getLayoutResId(): Int = R.layout.fragment_fusion_container

  override var isInitialized = false

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    AppConfiguration.instance.inject(this)
    // Missing arguments or a missing parcelable both fall back to default init data built from the
    // account's tracking data.
    val entryInitData = arguments?.getParcelable<EntryInitData>("extra_entry_init_data")
        ?: DefaultEntryInitData(accountControl.getTrackingData())
    // After recreation the fragment manager may already hold the child under this tag; in that
    // case it is reused, and entryInitData is ignored.
    entryContainer = childFragmentManager.findFragmentByTag("EntryContainerFragment")
        as? EntryContainerFragment
        ?: EntryContainerFragment.newInstance(entryInitData)
    // Set on both reused and new instances, because the listener is an inner object bound to this
    // fragment instance.
    entryContainer?.setListener(object : EntryContainerListener {

      override fun onDisplayedNewCustomerType(customerType: CustomerType) {
        // Business customers trigger nothing here; every other type is reported as a new customer.
        if (customerType != CustomerType.BUSINESS) {
          getActivityController()?.onNewCustomer()
        }
      }

      override fun onOpenErrorView() {
        // The error state is reset before the controller is asked to recheck the server state.
        accountControl.resetErrorState()
        getActivityController()?.onCheckServerState(false)
      }

      override fun onUpdateAppRequest() {
        // After opening the store, the flow continues as it does for a new customer.
        accountControl.navigateToPlayStore()
        getActivityController()?.onNewCustomer()
      }

      override fun onOpenWelcomeScreen() {
        startLoggingOutActivity()
      }

      override fun onOpenLoggingOutScreen() {
        // Only a logged-in user is sent to the logging-out screen; otherwise user creation starts.
        if (sessionInfoManager.isUserLoggedIn()) {
          startLoggingOutActivity()
        } else {
          getActivityController()?.onUserCreation()
        }
      }
    })
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    entryContainer?.let {
      // The tag matches the lookup in onCreate, which is what lets a recreated fragment find this
      // child again.
      FragmentTransactions.addFragment(childFragmentManager, it, R.id.fl_container, "EntryContainerFragment")
    }
    activity?.run { ActivityLauncher.removeActivitiesFrom(this, 0) }
  }

  /**
   * Returns true on every call, so the back press is always reported as handled here.
   */
  override fun onBackPressed() = ElectrodeReactContainer.getReactInstanceManager().e().let { true }

  override fun onDestroy() {
    super.onDestroy()
    // Clearing the listener stops the child from calling back into this destroyed fragment.
    entryContainer?.setListener(null)
    entryContainer = null
  }

  private fun startLoggingOutActivity() {
    activity?.run { ActivityLauncher.launchFinish(this, LoggingOutScreenActivity::class.java) }
  }
}
