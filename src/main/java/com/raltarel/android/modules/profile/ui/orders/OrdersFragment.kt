/*
 * Shows past deliveries in a RecyclerView whose delegate adapter renders titles, delivery rows and
 * year headers. On resume the presenter is attached and fetches deliveries, then reports back
 * through the OrderHistoryView callbacks. setData replaces the items and installs one scroll
 * listener that shows or hides the toolbar's title. A tap on a delivery row goes to the presenter,
 * which calls showDeliveryDetails, and that request is passed to the EditNavigator host. The
 * adapter is created in onCreate, so its items outlive view recreation, and each fetch is told
 * whether the adapter is still empty.
 */
package com.raltarel.android.modules.profile.ui.orders

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.MapDelegateAdapter
import app.analytics2.AnalyticsTracker
import com.raltarel.android.R
import com.raltarel.android.model.DeliveryWrapper
import com.raltarel.android.util.viewBinding
import databinding.FragmentOrdersBinding
import recycler.ItemClickListener
import app.adapters.DeliveryAdapter
import app.adapters.PreviousOrderYearDelegate
import app.adapters.RecyclerViewTitleDelegate
import extensions.markAsHeading
import app.injection2.ToolbarFragment
import app.instance.InstanceHolder
import profile.editor.EditNavigator
import app.orderhistory.OrderHistoryPresenter
import app.orderhistory.OrderHistoryView
import app.descriptor.ScreenType

class OrdersFragment : ToolbarFragment<EditNavigator>(), OrderHistoryView {

    private val binding by viewBinding(FragmentOrdersBinding::bind)
    /**
     * Lazy, so getString runs only once the fragment is attached; the first use is in onResume.
     */
    private val viewModel by lazy {
        val instance = InstanceHolder.getInstance()
        OrderHistoryPresenter(
            instance.provideTrackingManager(),
            instance.provideCartProvider(),
            getString(R.string.UserMenu_Overview_DeliveryOverviewButton_Title_COPY),
            instance.getLocale(),
            instance.provideCheckoutRepository()
        )
    }

    private lateinit var adapter: MapDelegateAdapter
    private lateinit var itemClickListener: ItemClickListener
    private var scrollListener: RecyclerView.OnScrollListener? = null

    override fun getLayoutResId() = R.layout.fragment_orders

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val instance = InstanceHolder.getInstance()
        instance.injectOrdersFragment(this)

        // The adapter lives as long as the fragment rather than the view. Its items therefore
        // survive a rebuilt view, which is what adapter.isEmpty reports to the fetch.
        adapter = MapDelegateAdapter().apply {
            registerDelegate(RecyclerViewTitleDelegate(false))
            registerDelegate(DeliveryAdapter(instance.provideCheckoutRepository(), instance.provideImageCache()))
            registerDelegate(PreviousOrderYearDelegate())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        viewModel.detach()
        // The listener is removed on pause; the next setData installs a fresh one.
        scrollListener?.let { binding.recyclerView.removeOnScrollListener(it) }
    }

    override fun onResume() {
        super.onResume()
        viewModel.attachView(this)
        // For example, the first resume passes true, and returning from delivery details with rows
        // still loaded passes false.
        viewModel.fetchDeliveries(adapter.isEmpty)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val screenDescriptor = AnalyticsTracker.EventBuilder(ScreenType.ORDER_HISTORY)
            .buildScreen()

        with(binding) {
            emptyState.emptyStateView.apply {
                setOnStartShoppingClickListener {
                    // The `!!` throws if the fragment has no context when the button is tapped.
                    navigationManager.openHome(context!!)
                }
                setScreenDescriptor(screenDescriptor)
            }

            setupRecyclerView()
            // The recycler view observes the view lifecycle, not the fragment lifecycle.
            viewLifecycleOwner.lifecycle.addObserver(recyclerView)

            with(binding.toolbar.fakeTitle) {
                markAsHeading(this)
                text = getString(R.string.UserMenu_Overview_DeliveryOverviewButton_Title_COPY)
            }
        }
    }

    override fun showRefreshing() {
        hideErrorView(errorView)
    }

    override fun showLoading() {
        showLoadingView(loadingView)
    }

    override fun hideLoading() {
        dismissLoading(loadingView)
    }

    override fun setData(orders: List<Any>) {
        adapter.replaceItems(orders)

        // Hides the toolbar title while the first item is visible and shows it once scrolled past
        val listener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val position = binding.recyclerView.layoutManager
                    ?.let { it as? LinearLayoutManager }?.findFirstVisibleItemPosition()

                with(binding.toolbar.fakeTitle) {
                    when (position) {
                        // At position 0 the title fades out over 200 ms, then becomes GONE and its
                        // alpha is reset to 1, so a later VISIBLE shows it fully opaque. A null
                        // position, which happens without a LinearLayoutManager, takes the else
                        // branch and shows the title.
                        0 -> animate().alpha(0F).withEndAction {
                            visibility = View.GONE
                            alpha = 1F
                        }.apply { duration = 200 }
                        else -> visibility = View.VISIBLE
                    }
                }
            }
        }
        // Removing the previous listener keeps exactly one listener active, however many times
        // setData runs.
        scrollListener?.let { binding.recyclerView.removeOnScrollListener(it) }
        scrollListener = listener

        binding.recyclerView.addOnScrollListener(listener)

        with(binding.toolbar.fakeTitle) {
            // Sets the title's state at once, instead of waiting for the first scroll event.
            visibility = if (isListAtTop()) View.VISIBLE else View.GONE
        }
    }

    override fun showDeliveryDetails(deliveryId: String, withCredit: Boolean, orderIds: List<String>) {
        getPresenter()?.openDeliveryDetails(deliveryId, withCredit, orderIds)
    }

    override fun showEmptyState() {
        with(binding) {
            emptyState.root.visibility = View.VISIBLE
        }
    }

    override fun showError() {
        // The retry calls fetchDeliveries with its default argument instead of the adapter's empty
        // flag.
        showErrorView({ viewModel.fetchDeliveries() }, errorView)
    }

    private fun setupRecyclerView() = with(binding) {
        with(recyclerView) {
            setHasFixedSize(true)
            // The qualifier is needed because, inside with(recyclerView), `adapter` means the
            // RecyclerView's own property.
            adapter = this@OrdersFragment.adapter
            // The touch listener turns taps into adapter positions and is kept in
            // itemClickListener.
            itemClickListener = ItemClickListener(context) { index: Int ->
                onOrderClicked(index)
            }.also { addOnItemTouchListener(it) }
        }
    }

    private fun onOrderClicked(index: Int) {
        adapter.getItem(index).let {
            // Only delivery rows react to a tap; title and year rows are ignored.
            when (it) {
                is DeliveryWrapper -> viewModel.onDeliveryClicked(it)
                else -> Unit
            }
        }
    }

    private fun isListAtTop(): Boolean {
        val layoutManager = binding.recyclerView.layoutManager?.let {
            it as? LinearLayoutManager
        }

        return layoutManager == null || layoutManager.findFirstVisibleItemPosition() >= 1
    }

    /**
     * The stub id is looked up first and the inflated layout's id second, because an inflated
     * ViewStub is replaced by a view with a different id.
     */
    private val errorView: View?
        get() = findChildView(R.id.orders_generic_error_stub)
            ?: findChildView(R.id.orders_generic_error)

    private val loadingView: View?
        get() = findChildView(R.id.orders_generic_loading_stub)
            ?: findChildView(R.id.orders_generic_loading)

    override fun getPresenter(): EditNavigator? {
        // The safe cast returns null when the host is not an EditNavigator, and then
        // showDeliveryDetails does nothing.
        return navigationManager.getHost() as? EditNavigator
    }
}
