/*
 * Navigates within the page graph, which starts at "storefront" with the caller's start arguments.
 * As a SelectionHandler, it shows a runner's delivery options as a dynamic module.
 * createPageBundle builds ROOT-style page arguments for callers.
 */
package app.navigation

import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment
import app.delivery2.RunnerInfo
import com.raltarel.android.R
import com.raltarel.android.model.Message
import com.raltarel.android.model.wrapper.DynamicModule
import com.raltarel.android.ui.feature.delivery.DeliveryFragment
import com.raltarel.android.ui.feature.page.PageFusionFragment
import navigation.PresentationStyle
import profile.editor.SelectionHandler

class StorefrontNavigator(
    fragment: NavHostFragment?,
    startDestinationArgs: Bundle?
) : ListNavigator(R.navigation.nav_page_graph,fragment,"storefront",startDestinationArgs),
    SelectionHandler {

    companion object {
        /**
         * Arguments for a PageFusionFragment shown as ROOT, with the given display positions to
         * render.
         */
        fun createPageBundle(
            pageReference: String,
            fragmentTag: String?,
            displayPositionsToRender: List<Message.DisplayPosition>
        ): Bundle = PageFusionFragment.PageArguments.buildArguments(
            pageReference,
            fragmentTag,
            PresentationStyle.ROOT,
            displayPositionsToRender = displayPositionsToRender
        )

    }


    /**
     * showDynamicModule maps "DeliveryFusionFragment" to a DeliveryFragment. Whether that fragment
     * replaces the container's current fragment or is added over it depends on the current
     * fragment's presentation mode.
     */
    override fun showOptions(runner: RunnerInfo) {
        val arguments = DeliveryFragment.createRunnerArgs(
            PresentationStyle.MODAL_FULL_SCREEN,
            runner
        )

        showDynamicModule(
            DynamicModule(
                "DeliveryFusionFragment",
                arguments
            )
        )
    }


}
