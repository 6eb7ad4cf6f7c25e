/*
 * Maps editor and listener callbacks of the global graph onto navigation: most build an argument
 * bundle with a target fragment's factory and navigate to a destination id, a few act on the
 * currently hosted fragment, and some only go back. Feature flags from featureProvider choose
 * between page-based screens and native ones for delivery details and the delivery list. Without a
 * graph resource or start label, the graph defaults to nav_global_graph and the start destination
 * to "PAGE". Navigation is skipped whenever navController() returns null.
 */
package app.navigation

import android.os.Bundle
import androidx.navigation.NavOptions
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import app.command.buildDeliveryQuery
import app.deeplink.DeeplinkHandler
import app.delivery2.RunnerInfo
import app.features.FeatureFlags
import com.raltarel.android.R
import com.raltarel.android.model.listitems.ListItem
import com.raltarel.android.model.listitems.ReplaceableItem
import com.raltarel.android.model.listitems.SingleArticleItem
import com.raltarel.android.model.wrapper.DynamicModule
import com.raltarel.android.modules.payments.ui.WalletFragment
import com.raltarel.android.modules.profile.ui.ProfileFragment
import com.raltarel.android.modules.profile.ui.business.EditBusinessFieldFragment
import com.raltarel.android.modules.profile.ui.orders.OrdersFragment
import com.raltarel.android.ui.activity.gdpr.settings.PrivacySettingsFragment
import com.raltarel.android.ui.feature.alternative.AlternativeSublistFragment
import com.raltarel.android.ui.feature.delivery.DeliveryDetailFragment
import com.raltarel.android.ui.feature.delivery.DeliveryFragment
import com.raltarel.android.ui.feature.page.PageFusionFragment
import com.raltarel.android.ui.feature.phoneverification.PhoneVerificationFragment
import com.raltarel.android.ui.feature.search.SearchFragment
import com.walmartlabs.ern.container.ElectrodeReactContainer
import extensions.applySlideAnimations
import navigation.PresentationStyle
import profile.editor.BusinessEditView
import profile.editor.BusinessFieldPresenter
import profile.editor.CategoryTreeNavigator
import profile.editor.EditNavigator
import profile.editor.ListItemEditView
import profile.editor.SelectionHandler
import profile.editor.TextInputListener
import profile.editor.ToggleView
import timber.log.Timber

/**
 *  Navigator for the global navigation graph.
 */
class GlobalNavigator(
    private val featureProvider: FeatureFlags,
    graph: NavHostFragment? = null,
    defaultGraphRes: Int? = null,
    startLabel: String? = null,
    baseExtras: Bundle? = null
) : BaseNavigator(graphId = defaultGraphRes ?: R.navigation.nav_global_graph, fragment = graph, startDestination = startLabel ?: "PAGE", startDestinationArgs = baseExtras),
    BusinessFieldPresenter,
    EditNavigator,
    TextInputListener,
    ToggleView,
    BusinessEditView,
    ListItemEditView,
    CategoryTreeNavigator,
    SelectionHandler {
    override fun openDeliveryDetails(
        deliveryId: String,
        showSlots: Boolean,
        featuredFruits: List<String>?,
        type: DeeplinkHandler.OrderDeeplinkType?
    ) {
        // The destination is read before navigating, so the check below sees the screen the user
        // is leaving.
        val navController = navController()
        val current = navController?.currentDestination
        // Destinations that are not FragmentNavigator.Destination give a null class name and never
        // match. popBackStack with false keeps page_fragment itself on the stack, so the details
        // screen is pushed on top of it rather than on the orders screen.
        if ((current as? FragmentNavigator.Destination)?.className ==
            OrdersFragment::class.java.name
        ) {
            // Coming from the orders screen: pop back to the page fragment first
            navController?.popBackStack(R.id.page_fragment, false)
        }
        // With this flag on, showSlots and type are not used; the receipt page only gets a query
        // built from deliveryId and featuredFruits.
        if (featureProvider.isFeatureEnabled("PPP_DELIVERY_DETAILS")) {
            val args = PageFusionFragment.buildArguments(
                pageId = "delivery-receipt-page",
                requestParams = buildDeliveryQuery(deliveryId, featuredFruits),
                presentationMode = PresentationStyle.NAVIGATION_STACK
            )
            navController?.navigate(R.id.page_fragment, args)
        } else {
            // A null featuredFruits becomes an empty list here, while the flagged branch passes it
            // to buildDeliveryQuery unchanged.
            val args =
                DeliveryDetailFragment.createArguments(
                    deliveryId,
                    showSlots,
                    featuredFruits ?: emptyList(),
                    section = type
                )
            navController?.navigate(R.id.delivery_detail_fragment, args)
        }
    }

    /**
     * The message is ignored; a warning only goes back one step.
     */
    override fun showWarning(message: String?) {
        navigateBack()
    }

    /**
     * value reaches the wallet screen's arguments unchanged, null included.
     */
    override fun saveValue(value: String?) {
        navController()
            ?.navigate(R.id.wallet_fusion_fragment, WalletFragment.createArgs(value))
    }

    override fun validateValue(value: String?) {
        val args = PrivacySettingsFragment.createArguments(
            PrivacySettingsFragment.DisplayMode.EDITION_MODE,
            value
        )
        navController()?.navigate(R.id.privacy_settings_fragment, args)
    }

    override fun onFieldValue(phoneNumber: String) {
        navController()
            ?.navigate(R.id.verification_code_fragment, PhoneVerificationFragment.createArguments(phoneNumber, false))
    }

    override fun onReset() {
        navController()?.navigate(R.id.edit_household_fragment)
    }

    override fun onDone() {
        navigateBack()
    }

    /**
     * Private and only reached from replaceItem when an item has two or more replacements. The
     * slide animations come from the applySlideAnimations extension on the options builder.
     */
    private fun showAlternatives(replaceableItem: ReplaceableItem, categoryId: String?) {
        val args = AlternativeSublistFragment.createArguments(replaceableItem, categoryId)
        navController()?.navigate(
            R.id.alternatives_sublist_fragment, args, NavOptions.Builder().applySlideAnimations(
            )
        )
    }

    override fun addItem(explanation: ListItem) {

        // Same guarded pattern as showTitle: failures while locating the hosted fragment are
        // logged, and a null result from findNavigableFragment shows nothing.
        try {
            val currentFragment = navHostFragment.childFragmentManager.fragments
            findNavigableFragment(currentFragment)?.showUnavailabilityExplanation(explanation)
        } catch (e: Exception) {
            Timber.e(e, "Unable to retrieve current fragment from NavHostFragment.")
        }
    }

    override fun replaceItem(
        replaceableItem: ReplaceableItem?,
        categoryId: String?,
        onProductDetailsOpen: (String) -> Unit
    ) {
        // Nothing happens once the fragment manager has saved its state, or for a null item. In
        // both cases onProductDetailsOpen is not called.
        if (!navHostFragment.childFragmentManager.isStateSaved && replaceableItem != null) {
            // The last replacement tells an empty list from a non-empty one and, when the list
            // holds exactly one entry, stands for that entry.
            when (val singleAlternative = replaceableItem.getReplacements().lastOrNull()) {
                null -> {
                    // Do nothing
                }
                else -> {
                    // Examples: one replacement that is a SingleArticleItem calls
                    // onProductDetailsOpen with its id. One replacement of another kind does
                    // nothing. Two or more open the alternatives list.
                    if (replaceableItem.getReplacements().size == 1) {
                        // open the product details when there is exactly one alternative
                        // for the item and it is a single article.
                        if (singleAlternative is SingleArticleItem) {
                            onProductDetailsOpen(singleAlternative.id)
                        }
                    } else {
                        // show list of replacements
                        showAlternatives(replaceableItem, categoryId)
                    }
                }
            }
        }
    }

    /**
     * The field travels as a Serializable under the extra_business_field_type key instead of
     * through a factory method.
     */
    override fun setFieldType(businessField: EditBusinessFieldFragment.BusinessField) {
        val args = Bundle()
        args.putSerializable("extra_business_field_type", businessField)
        navController()?.navigate(R.id.edit_business_field_fragment, args)
    }

    /**
     * The saving flag is ignored. The navigator first goes back in its own graph, then calls
     * onBackPressed on the React instance manager from ElectrodeReactContainer.
     */
    override fun setSaving(saving: Boolean) {
        navigateBack()
        val reactInstanceManager = ElectrodeReactContainer.getReactInstanceManager()
        reactInstanceManager.onBackPressed()
    }

    override fun onCancelClicked() {
        navController()?.navigate(R.id.faq_fragment)
    }

    override fun onSaveClicked() {
        val args = ProfileFragment.createArgs()
        navController()?.navigate(R.id.profile_fragment, args)
    }

    /**
     * Identical to DeliveryNavigator.showTitle: exceptions are logged and not rethrown.
     */
    override fun showTitle(deliveryId: String) {
        try {
            val currentFragment = navHostFragment.childFragmentManager.fragments
            findNavigableFragment(currentFragment)?.showDeliveryMapSheet(deliveryId)
        } catch (e: Exception) {
            Timber.e(e, "Unable to retrieve current fragment from NavHostFragment.")
        }
    }

    override fun showSubtitle(parcelId: String) {
        val args = ProfileFragment.createArgs(parcelId)
        navController()?.navigate(R.id.profile_fragment, args)
    }

    /**
     * The runner screen opens as a full-screen modal through showDynamicModule, by the name
     * DeliveryFusionFragment rather than by a destination id.
     */
    override fun showOptions(runnerInfo: RunnerInfo) {
        val args = DeliveryFragment.createRunnerArgs(PresentationStyle.MODAL_FULL_SCREEN, runnerInfo)
        showDynamicModule(DynamicModule("DeliveryFusionFragment", args))
    }

    override fun showLoading() {
        navController()?.navigate(R.id.grocery_reminder_fragment)
    }

    /**
     * With PPP_DELIVERY_LIST on, the list opens as the delivery-list-page through showHint.
     * Otherwise the native orders screen is opened.
     */
    override fun hideLoading() {
        if (featureProvider.isFeatureEnabled("PPP_DELIVERY_LIST")) {
            // directly jump into delivery list page
            showHint("delivery-list-page")
        } else {
            navController()?.navigate(R.id.orders_fragment)
        }
    }

    override fun setLabels(deliveryId: String, keyword: String?) {
        // Same rule as in DeliveryNavigator: only a lone hosted DeliveryDetailFragment with an
        // ADD_TO_ORDER keyword is updated in place.
        val currentFragment = navHostFragment.childFragmentManager.fragments.singleOrNull()
        if (currentFragment is DeliveryDetailFragment &&
            DeeplinkHandler.OrderDeeplinkType.ADD_TO_ORDER.keywords.contains(keyword)
        ) {
            currentFragment.restoreState(
                DeliveryDetailFragment.createArguments(
                    deliveryId, section =
                    DeeplinkHandler.OrderDeeplinkType.ADD_TO_ORDER
                )
            )
        }
    }

    override fun showMessage(parcelId: String) {
        showSubtitle(parcelId)
    }

    /**
     * pageId alone selects the page; unlike openDeliveryDetails, no request parameters are sent.
     */
    override fun showHint(pageId: String) {
        navController()?.navigate(
            R.id.page_fragment,
            PageFusionFragment.buildArguments(
                pageId = pageId,
                presentationMode = PresentationStyle.NAVIGATION_STACK
            )
        )
    }

    /**
     * query may be null; the first flag and showPmls are both passed as true.
     */
    override fun showSearch(query: String?) {
        navController()?.navigate(
            R.id.search_fragment,
            SearchFragment.createArguments(true, query, showPmls = true)
        )
    }

    /**
     * On the category tree, returnToCategories handles the reset and arguments is unused. Any
     * other destination, or a null controller (the comparison is then false), falls back to the
     * inherited resetModule.
     */
    override fun resetModule(arguments: Bundle?) {
        val fromCategoryTree = navController()?.currentDestination?.id == R.id.category_tree_fragment
        if (fromCategoryTree) {
            returnToCategories()
        } else {
            super.resetModule(arguments)
        }
    }
}
