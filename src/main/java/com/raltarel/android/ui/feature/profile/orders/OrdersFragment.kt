/*
 * Shows the order history in a RecyclerView backed by a MissingProductAdapter, with the fragment
 * as the OrdersView of an OrdersPresenter. onCreate registers three item types with the adapter,
 * and onViewCreated wires the start-shopping action, the list and the fake title. onResume
 * attaches the presenter and gives it the adapter's current items. The presenter pushes new lists
 * through setOrders, and swiped delivery rows are forwarded to presenter.onDeliverySwiped. A
 * scroll listener hides or shows the fake title, and the title's visibility is saved in
 * fakeTitleVisible across view recreation.
 */
package com.raltarel.android.ui.feature.profile.orders

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.raltarel.android.R
import com.raltarel.android.ResourceIds.ViewIds
import com.raltarel.android.analytics.AnalyticsHelper
import com.raltarel.android.analytics.events.AnalyticsScreen
import com.raltarel.android.configuration.injection.AppComponent
import com.raltarel.android.state.screens.BadQualityScreen
import com.raltarel.android.state.screens.DeliveryState
import com.raltarel.android.model.DeliveryWrapper
import com.raltarel.android.ui.adapters.MissingProductAdapter
import com.raltarel.android.ui.adapters.items.EmptyHeaderItem
import com.raltarel.android.ui.adapters.items.FooterItem
import com.raltarel.android.ui.adapters.items.OrderItem
import com.raltarel.android.ui.listeners.DeliveryItemTouchListener
import com.raltarel.android.ui.fragment.BaseNavigationFragment
import com.raltarel.android.ui.widget.startshopping.StartShoppingActionView

class OrdersFragment : BaseNavigationFragment<BadQualityScreen>(), OrdersView {

    /**
     * This will hold if the textview is visible while the view is detached.
     */
    private var fakeTitleVisible = true
    /**
     * Created once per fragment instance in onCreate, so its items outlive view recreation and are
     * handed back to the presenter in onResume.
     */
    private lateinit var adapter: MissingProductAdapter
    private lateinit var itemTouchListener: DeliveryItemTouchListener
    /**
     * The listener is kept so the previous one can be passed to b before a new one replaces it in
     * setOrders, and again in onPause.
     */
    private var scrollListener: RecyclerView.OnScrollListener? = null
    /**
     * Built lazily on the first onResume; it calls getString, so it needs the fragment attached to
     * a context.
     */
    private val presenter: OrdersPresenter by lazy { OrdersPresenter(AppComponent.getInstance().deliveryControl, AppComponent.getInstance().analyticsHelper, getString(R.string.UserMenu_Overview_DeliveryOverviewButton_Title_COPY), AppComponent.getInstance().locale, AppComponent.getInstance().analyticsTracker) }

    public override val screen: BadQualityScreen?
        get() = ordersState

    /**
     * Retrieves the orders state from the navigation manager.
     *
     * @return The orders state
     */
    protected val ordersState: DeliveryState?
        get() = navigationManager.state as? DeliveryState

    override fun getLayoutResId(): Int {
        return R.layout.fragment_orders
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppComponent.getInstance().inject(this)
        adapter = MissingProductAdapter()
        // These run in onCreate rather than with the view, so each item type is registered only
        // once per fragment instance.
        adapter.addClickListener(EmptyHeaderItem(null, false))
        adapter.addClickListener(OrderItem(AppComponent.getInstance().analyticsTracker, AppComponent.getInstance().priceFormatter))
        adapter.addClickListener(FooterItem())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val event = AnalyticsHelper.EventBuilder(AnalyticsScreen.ORDER_HISTORY).build()
        val startShoppingView = requireView().findViewById<StartShoppingActionView>(ViewIds.start_shopping_view)
        // The context!! throws if the click arrives while the fragment is detached.
        startShoppingView.setOnStartShoppingClickListener { navigationManager.navigateToStartShopping(context!!) }
        startShoppingView.setScreenDescriptor(event)

        setupRecyclerView()

        val fakeTitle = requireView().findViewById<TextView>(ViewIds.fake_title)
        fakeTitle.text = getString(R.string.UserMenu_Overview_DeliveryOverviewButton_Title_COPY)
        val fakeTitleView = requireView().findViewById<TextView>(ViewIds.fake_title)
        // This restores the visibility captured in onDestroyView; on first creation the field
        // starts true, so the title is shown.
        fakeTitleView.visibility = if (fakeTitleVisible) View.VISIBLE else View.GONE
    }

    override fun onResume() {
        super.onResume()
        presenter.attach(this)
        // The presenter receives whatever the adapter already holds, which is empty on first start
        // and the previous list after the view is recreated.
        presenter.setItems(adapter.items)
    }

    private fun setupRecyclerView() {

        val recyclerView = requireView().findViewById<RecyclerView>(ViewIds.recycler_view)
        recyclerView.setHasFixedSize(true)

        recyclerView.apply {
            // The qualified this is needed because inside apply a bare adapter would resolve to
            // the RecyclerView's own property.
            adapter = this@OrdersFragment.adapter
        }

        itemTouchListener = DeliveryItemTouchListener(context, object : DeliveryItemTouchListener.Callback {
            override fun onItemSwiped(position: Int) {
                val item = adapter.getItem(position)
                // Only DeliveryWrapper rows reach the presenter; swipes on other item types, such
                // as the header or footer, are ignored.
                if (item is DeliveryWrapper) {
                    presenter.onDeliverySwiped(item)
                }
            }
        })

        val recyclerView1 = requireView().findViewById<RecyclerView>(ViewIds.recycler_view)
        recyclerView1.a(itemTouchListener)
    }

    override fun setOrders(orders: List<Any>) {
        // The whole list is replaced on each call rather than merged.
        adapter.items = orders

        scrollListener?.let { requireView().findViewById<RecyclerView>(ViewIds.recycler_view).b(it) }
        scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val recyclerView1 = requireView().findViewById<RecyclerView>(ViewIds.recycler_view)
                val layoutManager = recyclerView1.layoutManager as? LinearLayoutManager
                val firstVisible = layoutManager?.q()
                // When the value read from the layout manager is 0, the title fades to alpha 0
                // over 200 ms. The end action then hides it and resets alpha to 1, so it is opaque
                // the next time it is made visible. The view?. calls make that action do nothing
                // if the view is already gone.
                if (firstVisible == 0) {
                    requireView().findViewById<TextView>(ViewIds.fake_title).animate()
                            .alpha(0f)
                            .withEndAction {
                                view?.findViewById<TextView>(ViewIds.fake_title)?.visibility = View.GONE
                                view?.findViewById<TextView>(ViewIds.fake_title)?.alpha = 1f
                            }
                            .setDuration(200)
                } else {
                    // Any other value, including null when the layout manager is not a
                    // LinearLayoutManager, shows the title at once without animation.
                    val fakeTitleView = view?.findViewById<TextView>(ViewIds.fake_title)
                    fakeTitleView?.visibility = View.VISIBLE
                }
            }
        }
        requireView().findViewById<RecyclerView>(ViewIds.recycler_view).a(scrollListener!!)
    }

    override fun onPause() {
        super.onPause()

        presenter.detach()
        // The field is not cleared here, so the same listener object is the one passed to b at the
        // start of the next setOrders.
        if (scrollListener != null) requireView().findViewById<RecyclerView>(ViewIds.recycler_view).b(scrollListener!!)
    }

    override fun showLoadingState() {
        showLoading(getLoadingView())
    }

    override fun hideLoadingState() {
        dismissLoading(getLoadingView())
    }

    override fun showErrorState() {
        // The error view's retry action reloads through presenter.loadOrders.
        showErrorView({ presenter.loadOrders() }, getErrorView())
    }

    override fun hideErrorState() {
        hideErrorView(getErrorView())
    }

    override fun showEmptyState() {
        requireView().findViewById<View>(ViewIds.orders_empty).visibility = View.VISIBLE
    }

    override fun updateDeliveryOrders(deliveryId: String, isFeedback: Boolean, orderIds: List<String>) {
        // This does nothing when the navigation state is not a DeliveryState.
        ordersState?.updateOrders(deliveryId, isFeedback, orderIds)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The title's visibility is captured here so the next onViewCreated can restore it.
        fakeTitleVisible = requireView().findViewById<TextView>(ViewIds.fake_title).visibility == View.VISIBLE
    }

    private fun getLoadingView(): View? {
        // The stub id is tried first and the id of the inflated layout is the fallback; the result
        // can still be null.
        return findViewById(R.id.orders_generic_loading_stub) ?: findViewById(R.id.orders_generic_loading)
    }

    private fun getErrorView(): View? {
        return findViewById(R.id.orders_generic_error_stub) ?: findViewById(R.id.orders_generic_error)
    }
}
