/*
 * Shows the cart screen and serves as the BasketView for a CartPresenter, which it builds lazily
 * from InstanceHolder services. The presenter is attached in onStart, refreshes the cart in
 * onResume and is detached in onStop, and in between it drives the view through the BasketView
 * overrides. The cart list is drawn by a child BasketContentFragment, which is created once and
 * kept across view recreation. Its listener turns clicks into navigation or presenter calls.
 * Empty-cart and add-product layouts come from ViewStubs that are inflated on demand, and launch
 * flags from createArgs are read in onViewCreated and then removed from the bundle so they act
 * only once.
 */
package com.raltarel.android.modules.basket.ui

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.Group
import androidx.core.os.bundleOf
import app.checkout.payment.CheckoutPaymentFragment
import app.delivery.DateFormatter
import app.descriptor.ScreenType
import app.dialog.BaseDialog
import app.dialog.BaseDialog.IOnDialogClickListener
import app.dialog.ConfirmationDialog
import app.injection2.ToolbarFragment
import app.instance.InstanceHolder
import app.ui.dialog.ConfirmDialogFragment
import basket2.BasketContentFragment
import basket2.BasketInitData
import basket2.BasketView
import basket2.CartPresenter
import basket2.ReplaceableItemListener
import com.raltarel.android.R
import com.raltarel.android.model.Delivery
import com.raltarel.android.model.listitems.ReplaceableItem
import com.raltarel.android.model.placeholder.AddProductToDeliveryOrderedItemsPlaceholder
import com.raltarel.android.model.slot.DeliverySlot
import com.raltarel.android.modules.basket.ongoingdelivery.OngoingDeliveryDetailsView
import com.raltarel.android.modules.payments.models.CheckoutStartData
import com.raltarel.android.ui.feature.delivery.addproduct.AddProductToDeliveryView
import com.raltarel.android.ui.widget.slotheader.DeliverySlotHeaderView
import com.raltarel.android.ui.widget.slotheader.LegacyDeliverySlotHeaderView
import com.walmartlabs.ern.container.ElectrodeReactContainer
import extensions.commitFragment
import extensions.setGone
import javax.inject.Inject
import profile.editor.ListItemEditView

/**
 * The [BasketFragment] displays the user's cart.
 */
class BasketFragment : ToolbarFragment<ListItemEditView>(), BasketView, IOnDialogClickListener {
    /**
     * Set by injectBasketFragment in onCreate, so it must not be read before onCreate has run
     * (showSlotDetail relies on this).
     */
    @Inject
    lateinit var formatter: DateFormatter

    /**
     * Built on first use from featureProvider and the InstanceHolder services; the same instance
     * serves every view this fragment creates, so presenter state survives onDestroyView.
     */
    private val viewModel: CartPresenter by lazy {
        CartPresenter(
            InstanceHolder.getInstance().provideDispatchers(), InstanceHolder.getInstance().provideCheckoutManager(),
            InstanceHolder.getInstance().provideCartProvider(), InstanceHolder.getInstance().provideConfig(),
            featureProvider,
            InstanceHolder.getInstance().provideLocalStore(), InstanceHolder.getInstance().provideTrackingManager(),
            InstanceHolder.getInstance().provideImageCache(),
            InstanceHolder.getInstance().provideImageLoader()
        )
    }

    /**
     * Read only by showSnackbar and hideSnackbar, which do nothing while it is null.
     */
    private var menu: Menu? = null
    /**
     * Held from the first showBasketContent call until onDestroy, so it outlives the fragment's
     * view; a non-null value tells showBasketContent not to create a second child.
     */
    private var contentFragment: BasketContentFragment? = null

    /**
     * Maps view ids to views found in the current hierarchy; it must be emptied in onDestroyView,
     * or later lookups would return views from the old layout.
     */
    override var viewCache: MutableMap<Int, View> = LinkedHashMap()

    override fun getLayoutResId(): Int {
        return R.layout.fragment_basket
    }

    override fun getPresenter(): ListItemEditView? {
        // When the navigation host does not implement ListItemEditView this returns null, and
        // callers such as onReplaceItem skip their call.
        val host = navigationManager.getHost()
        return if (host is ListItemEditView) host else null
    }

    override fun provideToolbar(): Toolbar {
        // The same flag makes setupSlotHeaders hide the standard toolbar layout, so the toolbar
        // returned here is the one that stays visible.
        return if (featureProvider.isFeatureEnabled("APP_STRUCTURE_PROMO_TAB")) {
            findCachedView(R.id.promo_toolbar_layout)!!.findViewById(R.id.toolbar)
        } else {
            findCachedView(R.id.toolbar_layout)!!.findViewById(R.id.toolbar)
        }
    }

    override fun showsBackNavigation(): Boolean {
        return false
    }

    /**
     * Looks up a view of this fragment by id, caching the result.
     */
    fun findCachedView(id: Int): View? {
        // The first call for an id searches the view tree and stores the hit; a second call with
        // that id returns the stored view without searching.
        var view = viewCache[id]
        if (view == null) {
            // With no view yet or no match, null is returned and nothing is stored, so a later
            // call searches again.
            view = getView()?.findViewById(id) ?: return null
            viewCache[id] = view
        }
        return view
    }

    override fun showEmpty() {
        // Once the fragment is detached the context is null and no navigation happens.
        val context = context
        if (context != null) {
            navigationManager.openSlotSelector(context, ScreenType.CART.toLowerCaseName())
        }
    }

    override fun hideEmpty() {
        val context = context
        if (context != null) {
            navigationManager.openHome(context)
        }
    }

    override fun hasFloatingView(): Boolean {
        // Passes the back press to the React instance manager and always reports that a floating
        // view handled it.
        ElectrodeReactContainer.getReactInstanceManager().onBackPressed()
        return true
    }

    override fun showCartLoading() {
        showLoadingView(loadingView)
    }

    private fun showBasketContent(initData: BasketInitData?) {
        // When a child already exists, only its container is made visible through showLoading;
        // committing again would add a duplicate fragment.
        if (contentFragment != null) {
            showLoading()
            return
        }
        val fragment = BasketContentFragment.newInstance(initData)
        fragment.setListener(object : ReplaceableItemListener {
            override fun onReplaceItem(item: ReplaceableItem) {
                // The presenter hands back an article id, which is opened as a product page with
                // the SHOW_CATEGORY_ACTION feature.
                getPresenter()?.replaceItem(item, ScreenType.CART.toLowerCaseName()) { articleId: String ->
                    fragment.context?.let {
                        navigationManager.openProduct(it, articleId, listOf("SHOW_CATEGORY_ACTION"))
                    }
                }
            }

            override fun onDeeplinkClicked(deeplink: String, method: String) {
                handleDeepLink(deeplink)
            }

            override fun onArticleClicked(articleId: String, features: List<String>) {
                // Uses the child's context, so clicks that arrive while the child is detached are
                // ignored.
                val context = fragment.context
                if (context != null) {
                    navigationManager.openProduct(context, articleId, features)
                }
            }

            override fun onDeliveryClicked(deliveryId: String) {
                val context = fragment.context
                if (context != null) {
                    navigationManager.openDeliveryReceipt(context, deliveryId)
                }
            }

            override fun onSelectSlotClicked() {
                showEmpty()
            }

            override fun onStartCheckoutClicked() {
                viewModel.startCheckout()
            }
        })
        // Puts the child into the fl_basket_content container, which onViewCreated also reuses
        // after the view is recreated.
        childFragmentManager.commitFragment(
            fragment,
            R.id.fl_basket_content
        )
        contentFragment = fragment
    }

    override fun showDeliverySlots() {
        (findCachedView(R.id.fl_basket_content) as FrameLayout).visibility = View.GONE
    }

    override fun clearBasket() {
        findMenuItem(R.id.cart_remove_all_products)?.isVisible = true
    }

    override fun openSlotSelection(paymentId: String?, paymentAmount: Long?, paymentReference: String?,
                                  unavailableArticlesMap: Map<String, Int>) {
        val overlayHost = overlayHost
        // Reuses a checkout fragment already registered under the tag; otherwise it builds a new
        // one from the payment data and unavailable-article counts.
        val fragment = overlayHost?.findFragment("CheckoutFloatingContainerFragment")
            ?: CheckoutPaymentFragment.factory.create(CheckoutStartData(paymentId, paymentAmount,
                paymentReference, unavailableArticlesMap))
        val overlayHost2 = overlayHost
        if (overlayHost2 != null) {
            // Shows the fragment only if the host does not already hold that tag, so a reused
            // fragment is never added twice.
            overlayHost2.takeIf { !it.hasFragment("CheckoutFloatingContainerFragment") }
                ?.showFragment(fragment, "CheckoutFloatingContainerFragment")
        }
    }

    override fun addProductToDelivery(delivery: Delivery, placeholder: AddProductToDeliveryOrderedItemsPlaceholder?) {
        // Does nothing until hideLoading has inflated the add-product layout.
        if (findChildView(R.id.add_product_to_delivery_empty) != null) {
            findChildView(R.id.add_product_to_delivery_empty)!!.findViewById<AddProductToDeliveryView>(
                R.id.add_product_to_delivery_view).bind(delivery, viewModel.buildScreenDescriptor())
            findChildView(R.id.add_product_to_delivery_empty)!!.findViewById<Group>(
                R.id.group_previously_ordered_articles)!!
                .visibility = placeholder?.let { View.VISIBLE } ?: View.GONE
            placeholder?.let {
                findChildView(R.id.add_product_to_delivery_empty)!!.findViewById<OngoingDeliveryDetailsView>(
                    R.id.ongoing_delivery_details).bindPlaceholder(it)
            }
        }
    }

    override fun showProductDetail(
        message: String,
        extras: Map<String, String>,
        title: String?,
        buttonConfirm: String?,
        buttonCancel: String?) {
        // Each extra becomes a string argument on the dialog.
        val args = Bundle()
        for ((key, value) in extras) {
            args.putString(key, value)
        }
        // Null title or button texts fall back to the generic error title, the proceed label and
        // the dismiss label.
        val dialog = ConfirmationDialog.Factory.newInstance(
            title ?: getString(R.string.Generic_Error_GenericError_Title_COPY),
            message,
            buttonConfirm
                ?: getString(R.string.Basket_EditBasket_BasketIssueDialog_ProceedButton_COPY),
            buttonCancel
                ?: getString(R.string.Generic_Action_Dismiss_Value_COPY),
            args
        )
        // This listener is set on the dialog itself, so its result does not go through the
        // fragment's tag-based onDialogButtonClicked; only the positive button resolves checkout.
        dialog.listener = object : IOnDialogClickListener {
            override fun onDialogButtonClicked(dialog: BaseDialog, button: View) {
                if (button.id == R.id.dialog_positive_button) viewModel.onCheckoutResolved()
            }

            override fun onDismissed(dialog: BaseDialog) {
                // No-op.
            }
        }
        dialog.show(childFragmentManager, "")
    }

    override fun showOrderFailedDialog() {
        ConfirmDialogFragment.Factory.newInstance(
            getString(R.string.Checkout_ExtendedCheckout_IdealDialog_Title_COPY),
            getString(R.string.Generic_Dialog_OrderFailedErrorDialog_Body_COPY)
        ).show(childFragmentManager, "")
    }

    override fun showSlotDetail(deliverySlot: DeliverySlot, isSlotValid: Boolean, isSlotPickable: Boolean) {
        // Requires an attached context, because context!! throws when the fragment is detached.
        val slotDetailText = formatter.formatDeliverySlot(context!!, deliverySlot, true,
            R.string.Format_Delivery_Slot_Day_Week, R.string.Format_Delivery_Slot_Picker2)
        // Both headers are updated in every branch because setupSlotHeaders can show either one. A
        // pickable slot puts an add icon on the legacy header, and any other slot shows it as the
        // current order.
        if (isSlotPickable) {
            (findCachedView(R.id.slot_header_legacy) as LegacyDeliverySlotHeaderView).setTextAndIcon(
                slotDetailText,
                isSlotValid,
                R.drawable.ic_add)
            (findCachedView(R.id.slot_header) as DeliverySlotHeaderView).setText(slotDetailText)
        } else {
            (findCachedView(R.id.slot_header_legacy) as LegacyDeliverySlotHeaderView)
                .setCurrentOrderText(slotDetailText, isSlotValid)
            (findCachedView(R.id.slot_header) as DeliverySlotHeaderView).setText(slotDetailText)
        }
        (findCachedView(R.id.slot_header_legacy) as LegacyDeliverySlotHeaderView).setTextColor(R.color.grey_5)
        (findCachedView(R.id.slot_header) as DeliverySlotHeaderView).setTextColor(R.color.grey_5)
    }

    /**
     * Both headers show the default basket title, but they get different colours: grey on the
     * legacy header, green on the other.
     */
    override fun showHeaderTitle(isSlotValid: Boolean) {
        (findCachedView(R.id.slot_header_legacy) as LegacyDeliverySlotHeaderView)
            .setCurrentOrderText(getString(R.string.Basket_EditBasket_Header_Title_COPY), isSlotValid)
        (findCachedView(R.id.slot_header) as DeliverySlotHeaderView)
            .setText(getString(R.string.Basket_EditBasket_Header_Title_COPY))
        (findCachedView(R.id.slot_header_legacy) as LegacyDeliverySlotHeaderView).setTextColor(R.color.grey_4)
        (findCachedView(R.id.slot_header) as DeliverySlotHeaderView).setTextColor(R.color.basic_green)
    }

    override fun showLoading() {
        (findCachedView(R.id.fl_basket_content) as FrameLayout).visibility = View.VISIBLE
    }

    override fun hideLoading() {
        // Hides the empty-cart layout, then inflates the add-product layout from its stub on the
        // first call. Later calls find the inflated layout by id and only make it visible again.
        findChildView(R.id.content_empty)?.visibility = View.GONE
        var view: View? = findChildView(R.id.add_product_to_delivery_empty)
        (findCachedView(R.id.stub_add_product_to_delivery_empty) as ViewStub?)?.apply {
            if (view == null) {
                layoutResource = R.layout.include_add_product_to_delivery_empty_cart
                view = inflate()
            }
        }
        view?.visibility = View.VISIBLE
    }

    override fun showEmptyCart() {
        findChildView(R.id.add_product_to_delivery_empty)?.visibility = View.GONE
        // Mirrors hideLoading for the empty-cart layout. The storefront click is wired only once,
        // when the stub is inflated, so a layout found by id keeps the listener it already has.
        var view: View? = findChildView(R.id.content_empty)
        val stub = findCachedView(R.id.stub_content_empty) as ViewStub?
        if (stub != null && view == null) {
            stub.layoutResource = R.layout.include_empty_cart
            view = stub.inflate()
            view.findViewById<View>(R.id.empty_cart_see_storefront)
                .setOnClickListener { viewModel.openStorefront() }
        }
        view?.visibility = View.VISIBLE
    }

    override fun setItemCount(count: Int) {
        findChildView(R.id.content_empty)?.let {
            it.findViewById<View>(R.id.empty_cart_see_storefront).setGone()
            it.findViewById<ImageView>(R.id.img_basket).setImageResource(count)
        }
    }

    override fun setCheckoutEnabled(canStartCheckout: Boolean) {
        findMenuItem(R.id.cart_select_delivery_slot)?.apply {
            // When checkout can start, the menu item offers a different slot; otherwise it asks
            // for a slot to be selected. In both cases the item becomes visible.
            setTitle(if (canStartCheckout) R.string.Basket_EditBasket_ContinueButton_SelectDifferentSlotTitle_COPY else
                R.string.Basket_EditBasket_ContinueButton_SelectSlotTitle_COPY)
            isVisible = true
        }
    }

    override fun showRetry() {
        findChildView(R.id.content_empty)?.visibility = View.GONE
        findChildView(R.id.add_product_to_delivery_empty)?.visibility = View.GONE
    }

    /**
     * Checks the stub id first and falls back to the inflated layout's id, so it finds whichever
     * of the two is in the hierarchy.
     */
    private val errorView: View?
        get() = findChildView(R.id.basket_generic_error_stub) ?: findChildView(R.id.basket_generic_error)
    private val loadingView: View?
        get() = findChildView(R.id.basket_generic_loading_stub) ?: findChildView(R.id.basket_generic_loading)

    override fun showError(message: String) {
        contentFragment?.showError(message)
    }

    override fun showLoadError() {
        // The retry action on the error view reloads the cart through the presenter.
        showErrorView({ viewModel.refreshCart() }, errorView)
    }

    override fun dismiss() {
        hideErrorView(errorView)
    }

    /**
     * Applies the same one-time launch flags to the given bundle as onViewCreated does for the
     * arguments.
     */
    override fun restoreState(bundle: Bundle) {
        handleArguments(bundle)
    }

    override fun showInitData(data: BasketInitData) {
        contentFragment?.setInitData(data)
    }

    override fun hideCartLoading() {
        dismissLoading(loadingView)
    }

    override fun showSnackbar() {
        menu?.setGroupVisible(R.menu.cart, true)
    }

    override fun hideSnackbar() {
        menu?.setGroupVisible(R.menu.cart, false)
    }

    override fun navigateToSlots() {
        // The tag must match the string checked in onDialogButtonClicked, where a positive click
        // removes all products.
        ConfirmationDialog.Factory.newInstance(
            getString(R.string.Basket_EditBasket_EmptyBasketDialog_Title_COPY),
            getString(R.string.Basket_EditBasket_EmptyBasketDialog_Body_COPY),
            getString(R.string.Basket_EditBasket_EmptyBasketDialog_ConfirmButton_COPY),
            getString(R.string.Basket_EditBasket_EmptyBasketDialog_CancelButton_COPY),
            null
        ).show(childFragmentManager, "confirm_clear_basket_dialog")
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    override fun scrollToTop() {
        findMenuItem(R.id.cart_remove_all_products)?.isVisible = false
    }

    override fun showError(message: String, title: String?, buttonConfirm: String?, buttonCancel: String?) {
        ConfirmDialogFragment.Factory.newInstance(
            title ?: getString(R.string.Generic_Error_GenericError_Title_COPY), message,
            buttonCancel ?: getString(R.string.Generic_Action_Dismiss_Value_COPY)
        ).show(childFragmentManager, "")
    }

    override fun onDialogButtonClicked(dialog: BaseDialog, button: View) {
        // Results are sorted by dialog tag. The clear-basket dialog acts only on its positive
        // button, while the stale-cart dialog refreshes on any button.
        if ("confirm_clear_basket_dialog" == dialog.tag) {
            if (button.id == R.id.dialog_positive_button) viewModel.removeAllProducts(viewModel.buildScreenDescriptor())
        } else if ("cart_stale_dialog" == dialog.tag) {
            viewModel.refreshCartView()
        }
    }

    override fun onDismissed(dialog: BaseDialog) {
        // No-op.
    }

    override fun onResume() {
        super.onResume()
        // Runs after onStart has attached the view, so refresh results reach this fragment.
        viewModel.refreshCart()
    }

    override fun onStart() {
        super.onStart()
        viewModel.attachView(this)
    }

    override fun onStop() {
        super.onStop()
        // Detaching here stops the presenter from calling view methods while the fragment is not
        // started.
        viewModel.detach()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection happens before any view exists, so formatter is set by the time slot details
        // can be shown.
        InstanceHolder.getInstance().injectBasketFragment(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the child's listener, which refers back to this fragment, before dropping the
        // child.
        contentFragment?.setListener(null)
        contentFragment = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Prevents stale views from the destroyed hierarchy being returned after the view is
        // recreated.
        clearViewCache()
    }

    override fun onCheckoutClicked() {
        // The cart_stale_dialog tag routes its button click to refreshCartView in
        // onDialogButtonClicked.
        ConfirmDialogFragment.Factory.newInstance(
            getString(R.string.Generic_Error_DeliverySlotModifiedCartError_Title_COPY),
            getString(R.string.Generic_Error_DeliverySlotModifiedCartError_Body_COPY),
            getString(R.string.Generic_Action_Refresh_Value_COPY)
        ).show(childFragmentManager, "cart_stale_dialog")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handled ids return true, and any other id goes to the superclass.
        when (item.itemId) {
            R.id.cart_remove_all_products -> viewModel.showDeliveryPicker()
            R.id.cart_show_previous_orders -> {
                context?.also { navigationManager.openDeepLink(it, "deliveries-list") }
            }
            R.id.cart_select_delivery_slot -> viewModel.openSlotPicker()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // After view recreation the kept child is committed into the new container.
        // showBasketContent then sees it is non-null and only makes the container visible.
        contentFragment?.let { childFragmentManager.commitFragment(it, R.id.fl_basket_content) }
        inflateToolbarMenu(R.menu.cart) { item -> onOptionsItemSelected(item) }
        // Runs on every view creation, but handleArguments removes the keys it reads, so each flag
        // takes effect only once.
        arguments?.apply { handleArguments(this) }
        setupSlotHeaders()
        showBasketContent(viewModel.getState())
    }

    private fun handleArguments(args: Bundle) {
        // An empty or missing query shows no checkout message.
        val completePaymentQuery = args.getString("extra_complete_payment_query")

        if (!completePaymentQuery.isNullOrEmpty()) {
            showCheckoutMessage(completePaymentQuery)
        }

        // Either slot flag opens the slot selector. For example, forceSlotSelection false with
        // keepFirst true still opens it.
        if (args.getBoolean("extra_open_slot_selector", false) || args.getBoolean("extra_force_slot_selection", false)) {
            showEmpty()
        }

        if (args.getBoolean("extra_start_checkout", false)) {
            viewModel.startCheckout()
        }

        // The keys are removed after they are handled, so a second pass over the same bundle does
        // nothing.
        args.remove("extra_force_slot_selection")
        args.remove("extra_open_slot_selector")
        args.remove("extra_complete_payment_query")
        args.remove("extra_start_checkout")
    }

    private fun showCheckoutMessage(checkoutCompletePaymentReference: String) {
        val overlayHost = overlayHost
        // A fragment found under the tag is told to show the completed payment. Otherwise a new
        // one is created with the query, and only that new one is added to the overlay below.
        var checkoutPaymentFragment = overlayHost?.findFragment("CheckoutFloatingContainerFragment")
            as? CheckoutPaymentFragment
        if (checkoutPaymentFragment == null) {
            checkoutPaymentFragment = CheckoutPaymentFragment.factory.create(
                completePaymentQuery = checkoutCompletePaymentReference)
        } else {
            checkoutPaymentFragment.showCompletePayment(checkoutCompletePaymentReference)
        }
        val overlayHost2 = overlayHost
        if (overlayHost2 != null) {
            overlayHost2.takeIf { !it.hasFragment("CheckoutFloatingContainerFragment") }
                ?.showFragment(checkoutPaymentFragment, "CheckoutFloatingContainerFragment")
        }
    }

    private fun setupSlotHeaders() {
        (findCachedView(R.id.slot_header_legacy) as LegacyDeliverySlotHeaderView).setOnClickListener(headerClickListener)
        (findCachedView(R.id.slot_header) as DeliverySlotHeaderView).setOnClickListener(headerClickListener)
        if (featureProvider.isFeatureEnabled("APP_STRUCTURE_PROMO_TAB")) {
            // The standard toolbar is hidden and the promo header group shown, matching the
            // toolbar chosen in provideToolbar.
            findCachedView(R.id.toolbar_layout)!!.visibility = View.GONE
            (findCachedView(R.id.promo_header_group) as Group).visibility = View.VISIBLE
        }
    }

    /**
     * Created with the fragment, but it reaches viewModel only when clicked, so the presenter is
     * not built early.
     */
    private val headerClickListener = View.OnClickListener { viewModel.openSlotPicker() }

    /**
     * keepFirst is stored as the open-slot-selector flag. Together with forceSlotSelection, the
     * payment query and the start-checkout flag, it is read and then removed by handleArguments.
     */
    companion object {
        /**
         * Returns an argument bundle for the launch of a [BasketFragment].
         *
         * @param forceSlotSelection   Flag determining whether the slot picker should be launched.
         * @return The argument bundle with the parameters set.
         */
        fun createArgs(
            forceSlotSelection: Boolean, keepFirst: Boolean, completePaymentQuery: String?, startCheckout: Boolean) =
            bundleOf(
                "extra_force_slot_selection" to forceSlotSelection,
                "extra_open_slot_selector" to keepFirst,
                "extra_complete_payment_query" to completePaymentQuery,
                "extra_start_checkout" to startCheckout
            )
    }
}
