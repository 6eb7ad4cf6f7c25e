/*
 * Hosts the product details screen, which is built in React through ElectrodeReactContainer,
 * inside a native fragment shell. onCreate reads the ProductDetailsInitData from the arguments
 * that newArguments built. It then creates a ProductDetailsContainerFragment and wires that
 * child's callbacks to the storefront navigator, the activity's back handling and openLink.
 * onViewCreated places the child into fl_container, so the arguments must be valid before the view
 * is created. onDestroy detaches the callbacks and drops the child reference.
 */
package com.raltarel.android.ui.feature.product

import analytics.ProductSource
import android.os.Bundle
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.os.bundleOf
import base.BaseFragment
import com.raltarel.android.R
import com.raltarel.android.model.listitems.ReplaceableItem
import com.walmartlabs.ern.container.ElectrodeReactContainer
import extensions.replaceFragment
import app.instance.InstanceHolder
import com.raltarel.android.ui.feature.product.ContainerListener
import com.raltarel.android.ui.feature.product.ProductDetailsContainerFragment
import com.raltarel.android.ui.feature.product.ProductDetailsInitData
import storefront.StorefrontRootViewModel
import app.delivery.ErrorReporter

class ProductDetailsFragment : BaseFragment<StorefrontRootViewModel>() {
    private var detailsFragment: ProductDetailsContainerFragment? = null
    /**
     * Nothing in this class assigns it, so isFullscreen reports false.
     */
    private var fullscreen = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_fusion_container
    }

    override fun isFullscreen(): Boolean {
        return fullscreen
    }

    @get:ColorRes
    override val backgroundColorRes: Int?
        get() = R.color.white

    /**
     * Every back press goes to the React instance manager, and returning true marks it as handled
     * here.
     */
    override fun handleBackPress(): Boolean {
        ElectrodeReactContainer.getReactInstanceManager().onBackPressed()
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InstanceHolder.getInstance().inject(this)
        val arguments = arguments
        val initData = arguments?.getParcelable<ProductDetailsInitData>(EXTRA_PDP_INIT_DATA)
        // Without init data, no child is created, so onViewCreated has nothing to attach.
        if (initData == null) {
            ErrorReporter.reportException(IllegalArgumentException("productDetailsInitData was not passed"))
            onDestroy()
            return
        }
        val extraUnavailableItemId: String? = arguments?.getString(EXTRA_UNAVAILABLE_ITEM_ID)
        // The copy keeps the argument's data but replaces pageName with this fragment's own page
        // name.
        detailsFragment = ProductDetailsContainerFragment.newInstance(initData.copy(pageName = getPageInfo().getPageName()), extraUnavailableItemId)
        detailsFragment?.callbacks = object : ContainerListener {
            override fun onReplaceableItemSelected(replaceableItem: ReplaceableItem) {
                // Nothing happens if the current navigator is not a StorefrontRootViewModel; the
                // chosen replacement's articleId opens a product page only while a context is
                // still attached.
                parentNavigator?.openReplaceableItem(replaceableItem, ProductSource.PRODUCT.value) { articleId ->
                    context?.let { context ->
                        getNavigationManager().openProduct(context, articleId, listOf("SHOW_CATEGORY_ACTION"))
                    }
                }
            }

            override fun onBack() {
                activity?.onBackPressed()
            }

            override fun onLinkClicked(link: String) {
                // Links opened from the product page always carry extra_remove_floating_views set
                // to true.
                openLink(link, Bundle().apply {
                    putBoolean("extra_remove_floating_views", true)
                })
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the listener stops the child from calling back into this destroyed fragment.
        detailsFragment?.callbacks = null
        detailsFragment = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        detailsFragment?.let {
            childFragmentManager.replaceFragment(it, R.id.fl_container)
        }
    }

    /**
     * Resolved on each access, so it follows whichever navigator is current and is null for other
     * navigator types.
     */
    override val parentNavigator: StorefrontRootViewModel?
        get() = getNavigationManager().getCurrentNavigator() as? StorefrontRootViewModel

    companion object {
        private const val EXTRA_PDP_INIT_DATA = "extra_pdp_init_data"
        private const val EXTRA_UNAVAILABLE_ITEM_ID = "UNAVAILABLE_ITEM_ID"

        /**
         * Either value may be null; a bundle without init data makes onCreate report an error
         * instead of showing the page.
         */
        fun newArguments(initData: ProductDetailsInitData?, unavailableItemId: String? = null) = bundleOf(
            EXTRA_PDP_INIT_DATA to initData,
            EXTRA_UNAVAILABLE_ITEM_ID to unavailableItemId,
        )
    }
}
