package cart

import androidx.navigation.fragment.NavHostFragment
import app.delivery2.RunnerInfo
import app.navigation.ListNavigator
import com.raltarel.android.R
import com.raltarel.android.model.wrapper.DynamicModule
import com.raltarel.android.ui.feature.delivery.DeliveryFragment
import navigation.PresentationStyle
import profile.editor.SelectionHandler

/**
 * Navigator of the cart tab when GLOBAL_NAVIGATION is off: the basket graph, with the list-item
 * roles of ListNavigator for the basket's order lines. The runner of a delivery checked out from
 * the basket opens in the delivery module, as on the storefront tab.
 */
class CartNavigator(
    fragment: NavHostFragment?
) : ListNavigator(R.navigation.nav_basket_graph, fragment, "cart"),
    SelectionHandler {

    override fun showOptions(options: RunnerInfo) {
        val arguments = DeliveryFragment.createRunnerArgs(
            PresentationStyle.MODAL_FULL_SCREEN,
            options
        )
        showDynamicModule(DynamicModule("DeliveryFusionFragment", arguments))
    }
}
