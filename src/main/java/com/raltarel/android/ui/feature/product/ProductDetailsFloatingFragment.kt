/*
 * Shows product details as a floating overlay. onCreate reads the init data and an optional
 * unavailable-item id from the arguments, builds a ProductDetailsContainerFragment and wires its
 * callbacks. onViewCreated then places that child in the layout's container. Each callback removes
 * this fragment from its parent manager, and the replaceable-item callback also forwards the
 * selection to listener.
 */
package com.raltarel.android.ui.feature.product

import android.os.Bundle
import android.view.View
import androidx.core.content.res.ResourcesCompat
import com.raltarel.android.R
import extensions.setStatusBarColor2
import extensions.replaceFragment
import com.raltarel.android.model.listitems.ReplaceableItem
import com.raltarel.android.ui.fragment.FloatingFragment
import app.delivery.ErrorReporter
import com.walmartlabs.ern.container.ElectrodeReactContainer

class ProductDetailsFloatingFragment : FloatingFragment<Any>() {

    private var containerFragment: ProductDetailsContainerFragment? = null
    private var dismissible: Boolean = false
    var listener: ProductDetailsListener? = null

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val pdInitData =
            arguments?.getParcelable<ProductDetailsInitData>("extra_pdp_init_data")
        // Without init data the failure is reported and setup stops; containerFragment stays null,
        // so onViewCreated attaches no child.
        if (pdInitData == null) {
            ErrorReporter.reportException(
                IllegalArgumentException("productDetailsInitData was not passed")
            )
            onDestroy()
            return
        }

        val unavailableItemId = arguments?.getString("UNAVAILABLE_ITEM_ID")

        containerFragment =
            ProductDetailsContainerFragment.newInstance(pdInitData, unavailableItemId)
        // Callbacks are set here in onCreate, before onViewCreated attaches the child, so the
        // child has them from its first display.
        containerFragment?.callbacks = object : ContainerListener {
            override fun onLinkClicked(link: String) {
                handleDeepLink(link)
                removeFragment()
            }

            override fun onCancel() {
                removeFragment()
            }

            override fun onDismiss() {
                removeFragment()
            }

            override fun onReplaceableItemSelected(replaceableItem: ReplaceableItem) {
                // Removal is requested before the listener hears of the selection; with a null
                // listener the selection only closes the overlay.
                removeFragment()
                listener?.onReplaceableItemSelected(replaceableItem)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        containerFragment = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The status bar is tinted with the same color that getBackgroundColor returns.
        activity?.setStatusBarColor2(getBackgroundColor())
        // The container goes through childFragmentManager, so it lives inside this fragment and is
        // removed along with it.
        containerFragment?.let { childFragmentManager.replaceFragment(it, R.id.fl_container) }
    }

    override fun onBackPressed(): Boolean {
        // The back press is handed to the React instance manager, and true is returned in every
        // case.
        ElectrodeReactContainer.getReactInstanceManager().onBackPressed()
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun getBackgroundColor() =
        ResourcesCompat.getColor(resources, R.color.white_transparent, context?.theme)

    fun isDismissible() = dismissible

    override fun getLayoutResId() = R.layout.fragment_fusion_container

    private fun removeFragment() {
        // commit() schedules the transaction rather than running it at once, so code after
        // removeFragment still runs while this fragment is attached.
        parentFragmentManager.beginTransaction().remove(this).commit()
    }
}
