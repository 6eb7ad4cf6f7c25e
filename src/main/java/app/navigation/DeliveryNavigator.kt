/*
 * Routes BusinessEditView callbacks for the delivery graph either to navigation on the controller
 * from BaseNavigator or to direct calls on the fragment currently hosted by the NavHostFragment.
 * Each navigate call is skipped when navController() returns null.
 */
package app.navigation

import androidx.navigation.fragment.NavHostFragment
import app.deeplink.DeeplinkHandler
import com.raltarel.android.R
import com.raltarel.android.modules.profile.ui.ProfileFragment
import com.raltarel.android.ui.feature.delivery.DeliveryDetailFragment
import profile.editor.BusinessEditView
import timber.log.Timber

/**
 *  Navigator for delivery related screens.
 */
class DeliveryNavigator(navHostFragment: NavHostFragment) : BaseNavigator(graphId = R.navigation.nav_delivery_graph, fragment = navHostFragment),
    BusinessEditView {

    override fun showTitle(deliveryId: String) {
        // Any exception thrown while reading the hosted fragments or showing the map sheet is
        // logged and swallowed, so the caller never sees it. A null result from
        // findNavigableFragment shows nothing.
        try {
            val currentFragment = navHostFragment.childFragmentManager.fragments
            findNavigableFragment(currentFragment)?.showDeliveryMapSheet(deliveryId)
        } catch (e: Exception) {
            Timber.e(e, "Unable to retrieve current fragment from NavHostFragment."
            )
        }
    }

    override fun showSubtitle(parcelId: String) {
        val args = ProfileFragment.createArgs(parcelId)
        navController()?.navigate(R.id.profile_fragment, args)
    }

    override fun setLabels(deliveryId: String, keyword: String?) {
        // singleOrNull yields null when zero or several fragments are hosted, so state is restored
        // only when exactly one DeliveryDetailFragment is present.
        val currentFragment = navHostFragment.childFragmentManager.fragments.singleOrNull()
        if (currentFragment is DeliveryDetailFragment &&
            DeeplinkHandler.OrderDeeplinkType.ADD_TO_ORDER.keywords.contains(keyword)
        ) {
            // The hosted fragment is reused and given fresh arguments that open the ADD_TO_ORDER
            // section for deliveryId; no new destination is pushed.
            currentFragment.restoreState(
                DeliveryDetailFragment.createArguments(
                    deliveryId, section =
                    DeeplinkHandler.OrderDeeplinkType.ADD_TO_ORDER
                )
            )
        }
    }

    override fun onSaveClicked() {
        val args = ProfileFragment.createArgs()
        navController()?.navigate(R.id.profile_fragment, args)
    }

    override fun showMessage(parcelId: String) {
        // Shares showSubtitle's navigation, so it opens the profile screen with the parcel id.
        showSubtitle(parcelId)
    }

    override fun onCancelClicked() {
        navController()?.navigate(R.id.faq_fragment)
    }
}
