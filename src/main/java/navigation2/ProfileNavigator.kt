/*
 * Maps the editor and settings callbacks that ProfileNavigator implements onto destinations of the
 * profile navigation graph. Most callbacks navigate the inherited navController with an argument
 * bundle built by the target fragment's own helper. Because each call goes through `?.`, nothing
 * happens while the controller is null. A few callbacks act on the fragment that navHostFragment
 * currently hosts instead of navigating. Two callbacks choose between a page-based screen and a
 * native screen by reading a feature flag. The settings-row callbacks only delegate to the editor
 * callbacks.
 */
package navigation2

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import app.command.buildDeliveryQuery
import app.deeplink.DeeplinkHandler.OrderDeeplinkType
import app.features.FeatureFlags
import app.injection2.ToolbarFragment
import app.navigation.ListNavigator
import com.raltarel.android.R
import com.raltarel.android.modules.payments.ui.WalletFragment
import com.raltarel.android.modules.profile.ui.ProfileFragment
import com.raltarel.android.modules.profile.ui.business.EditBusinessFieldFragment
import com.raltarel.android.navigation.screen.SettingsViewPresenter
import com.raltarel.android.ui.activity.gdpr.settings.PrivacySettingsFragment
import com.raltarel.android.ui.feature.delivery.DeliveryDetailFragment
import com.raltarel.android.ui.feature.page.PageFusionFragment
import com.raltarel.android.ui.feature.phoneverification.PhoneVerificationFragment
import com.walmartlabs.ern.container.ElectrodeReactContainer
import navigation.PresentationStyle
import profile.editor.BusinessEditView
import profile.editor.BusinessFieldPresenter
import profile.editor.EditNavigator
import profile.editor.TextInputListener
import profile.editor.ToggleView
import timber.log.Timber

class ProfileNavigator(
    private val featureProvider: FeatureFlags,
    navHostFragment: NavHostFragment? = null,
    initialState: Bundle? = null
) : ListNavigator(
    R.navigation.nav_fusion_profile_graph,
    navHostFragment,
    "profile",
    initialState
), BusinessFieldPresenter, BusinessEditView, TextInputListener, ToggleView, EditNavigator, SettingsViewPresenter {

    override fun onSaveClicked() {
        navController?.navigate(R.id.profile_fragment, ProfileFragment.createArgs())
    }

    override fun onCancelClicked() {
        navController?.navigate(R.id.faq_fragment)
    }

    override fun showTitle(deliveryId: String) {
        try {
            // Reading the host's child fragments can throw, for example when the host is not
            // attached, so the catch below logs the error instead of failing the caller.
            val fragment: List<Fragment> = navHostFragment.childFragmentManager.fragments

            // Find a fragment that has NavigableFragment interface
            val navigableFragment: ToolbarFragment<*>? = findNavigableFragment(fragment)
            // When no ToolbarFragment is found among the children, the delivery map sheet is
            // simply not shown.
            navigableFragment?.showDeliveryMapSheet(deliveryId)
        } catch (e: Exception) {
            Timber.e(e, "Unable to retrieve current fragment from NavHostFragment.")
        }
    }

    override fun showSubtitle(parcelId: String) {
        // Same destination as onSaveClicked, but this call passes parcelId to
        // ProfileFragment.createArgs.
        navController?.navigate(R.id.profile_fragment, ProfileFragment.createArgs(parcelId));
    }

    override fun showMessage(parcelId: String) {
        // Shares showSubtitle's navigation, so both callbacks open the same screen for the same
        // id.
        showSubtitle(parcelId);
    }

    override fun showWarning(message: String?) {
        isAttached
    }

    override fun setSaving(saving: Boolean) {
        isAttached
        ElectrodeReactContainer.getReactInstanceManager().onBackPressed()
    }

    override fun showLoading() {
        navController?.navigate(R.id.action_global_grocery_reminder_fragment)
    }

    override fun hideLoading() {
        // With PPP_DELIVERY_LIST enabled, the delivery list opens as a page fragment through
        // showHint. With it disabled, the orders fragment opens instead.
        if (featureProvider.isFeatureEnabled("PPP_DELIVERY_LIST")) {
            showHint("delivery-list-page")
        }
        else {
            navController?.navigate(R.id.action_global_orders_fragment)
        }
    }

    override fun onFieldValue(phoneNumber: String) {
        navController?.navigate(R.id.action_global_verify_phone_number, PhoneVerificationFragment.createArguments(phoneNumber, false));
    }

    override fun saveValue(message: String?) {
        navController?.navigate(R.id.action_global_wallet_fusion_fragment, WalletFragment.createArgs(message))
    }

    override fun setFieldType(businessField: EditBusinessFieldFragment.BusinessField) {
        val payload = Bundle().apply {
            // This bundle is built inline rather than by a fragment helper, so the field travels
            // as a Serializable under this literal key.
            putSerializable("extra_business_field_type", businessField)
        }
        navController?.navigate(R.id.action_global_business_fragment, payload)
    }

    override fun validateValue(message: String?) {
        val payload = PrivacySettingsFragment.createArguments(PrivacySettingsFragment.DisplayMode.EDITION_MODE, message)
        navController?.navigate(R.id.action_global_privacy_settings_fragment, payload)
    }

    override fun onDone() {
        isAttached
    }

    override fun onReset() {
        navController?.navigate(R.id.action_global_household_fragment)
    }

    override fun openDeliveryDetails(deliveryId: String, trackOrder: Boolean, deeplinkMessages: List<String>?, deeplinkAction: OrderDeeplinkType?) {
        // With PPP_DELIVERY_DETAILS enabled, the receipt page opens with a query built from
        // deliveryId and the deep-link messages. That branch does not read trackOrder or
        // deeplinkAction.
        if (featureProvider.isFeatureEnabled("PPP_DELIVERY_DETAILS")) {
            val payload = PageFusionFragment.buildArguments(
                "delivery-receipt-page", buildDeliveryQuery(deliveryId, deeplinkMessages),
                PresentationStyle.NAVIGATION_STACK)
            navController?.navigate(R.id.page_fragment, payload)
        }
        else {
            // The native detail screen receives every argument, and null deep-link messages become
            // an empty list.
            val payload = DeliveryDetailFragment.createArguments(deliveryId, trackOrder, deeplinkMessages ?: emptyList(), section = deeplinkAction)
            navController?.navigate(R.id.action_global_delivery_detail, payload)
        }
    }

    override fun setLabels(deliveryId: String, deeplinkAction: String?) {
        val fragments: List<Fragment> = navHostFragment.childFragmentManager.fragments
        // singleOrNull yields null when the host holds zero fragments or more than one, so the
        // state is restored only when a lone DeliveryDetailFragment is showing.
        val singleFragment = fragments.singleOrNull()

        if (singleFragment is DeliveryDetailFragment) {
            // Only an action found among ADD_TO_ORDER's keywords restores the screen, and it is
            // restored with just deliveryId and the ADD_TO_ORDER section.
            if (OrderDeeplinkType.ADD_TO_ORDER.keywords.contains(deeplinkAction)) {
                singleFragment.restoreState(DeliveryDetailFragment.createArguments(deliveryId, section = OrderDeeplinkType.ADD_TO_ORDER))
            }
        }
    }

    override fun showHint(pageId: String) {
        // Opens any page by id with no query, pushed on the navigation stack; hideLoading uses
        // this for the delivery list.
        navController?.navigate(
            R.id.page_fragment, PageFusionFragment.buildArguments(
                pageId,
                presentationMode = PresentationStyle.NAVIGATION_STACK))
    }

    // The settings screen's rows (ui/feature/profile/setting): to this graph's destinations.
    override fun openHouseholdField() = onReset()
    /**
     * The grocery reminder row reuses showLoading's navigation, and the household row above reuses
     * onReset's.
     */
    override fun openGroceryReminder() = showLoading()
    override fun openBusinessField(field: EditBusinessFieldFragment.BusinessField) = setFieldType(field)
    // Name, phone, e-mail and address are edited inside the profile mini-app: this graph has no
    // destination for them.
    override fun openNameField() {}
    override fun openPhoneField() {}
    override fun openEmailField() {}
    override fun openAddressField() {}
    // The settings screen starts the logging-out screen itself; the profile closes under it.
    override fun logOut() { activity?.finish() }

    companion object { }
}
