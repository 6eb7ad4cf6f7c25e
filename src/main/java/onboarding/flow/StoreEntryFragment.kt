/*
 * Hosts the entry mini app and turns its events into EntryListener calls. create puts the entry
 * data's Bundle in the arguments. onCreate hands that Bundle to the mini app as initial props,
 * along with a flag that tells whether saved state exists, and subscribes one handler per event on
 * the event channel. onDestroy removes those subscriptions by their ids, and onSaveInstanceState
 * keeps the Bundle so a recreated fragment can pass it again.
 */
package onboarding.flow

import android.os.Bundle
import androidx.core.os.bundleOf
import com.raltarel.android.model.CustomerType
import com.walmartlabs.electrode.reactnative.bridge.None
import com.walmartlabs.ern.container.ElectrodeMiniAppFragment
import java.util.UUID
import storeentry.EventBus
import storeentry.EventBus.EventChannel

class StoreEntryFragment : ElectrodeMiniAppFragment() {
  /**
   * Nullable, so events that arrive while no listener is set are ignored.
   */
  private var listener: EntryListener? = null
  /**
   * The Bundle given to the mini app, kept so onSaveInstanceState can write it back.
   */
  private var savedInitData: Bundle? = null

  private val events: EventChannel = EventBus.events()
  private var customerTypeSubscriptionId: UUID? = null
  private var backSubscriptionId: UUID? = null
  private var registerSubscriptionId: UUID? = null
  private var signUpSubscriptionId: UUID? = null
  private var loginSubscriptionId: UUID? = null
  private var resetPasswordSubscriptionId: UUID? = null

  /**
   * Matches the event string exactly against CustomerType names; an unknown or null value reaches
   * the listener as null.
   */
  private fun handleCustomerType(customerType: String?) {
    listener?.onCustomerTypeSelected(
      enumValues<CustomerType>().find { enumValue ->
        enumValue.name == customerType
      }
    )
  }

  private fun handleBack(info: String?) {
    listener?.onBack()
  }

  private fun handleRegister(none: None) {
    listener?.onRegister()
  }

  private fun handleSignUp(none: None) {
    listener?.onSignUp()
  }

  private fun handleLogin(none: None) {
    listener?.onLogin()
  }

  private fun handleResetPassword(none: None) {
    listener?.onResetPassword()
  }

  override fun getMiniAppName(): String = "MideMexEntryMiniApp"

  fun setListener(listener: EntryListener?) {
    this.listener = listener
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Arguments take priority over saved state; if neither has the key, null is sent as initData.
    val initData = arguments?.getBundle("initData")
      ?: savedInstanceState?.getBundle("initData")
    savedInitData = initData
    addInitialProps(
      bundleOf(
        "initData" to initData,
        "restoreNavigationState" to (savedInstanceState != null)
      )
    )

    // Each id is kept so onDestroy can remove exactly that subscription.
    customerTypeSubscriptionId = events.addCustomerTypeSelectedListener { customerType ->
      handleCustomerType(customerType)
    }

    backSubscriptionId = events.addBackListener { info ->
      handleBack(info)
    }

    registerSubscriptionId = events.addRegisterListener { none ->
      handleRegister(none)
    }

    signUpSubscriptionId = events.addSignUpListener { none ->
      handleSignUp(none)
    }

    loginSubscriptionId = events.addLoginListener { none ->
      handleLogin(none)
    }

    resetPasswordSubscriptionId = events.addResetPasswordListener { none ->
      handleResetPassword(none)
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    // Removal is skipped for any id that was never assigned.
    customerTypeSubscriptionId?.let { events.removeCustomerTypeSelectedListener(it) }
    registerSubscriptionId?.let { events.removeRegisterListener(it) }
    signUpSubscriptionId?.let { events.removeSignUpListener(it) }
    loginSubscriptionId?.let { events.removeLoginListener(it) }
    resetPasswordSubscriptionId?.let { events.removeResetPasswordListener(it) }
    backSubscriptionId?.let { events.removeBackListener(it) }
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    // Nothing is saved when onCreate found no initData.
    savedInitData?.let { outState.putBundle("initData", it) }
  }

  companion object {
    fun create(initData: EntryInitData): StoreEntryFragment {
      val fragment = StoreEntryFragment()
      // Stores the Bundle form rather than the parcelable, under the same key onCreate reads.
      fragment.arguments = bundleOf("initData" to initData.toBundle())
      return fragment
    }
  }
}
