/*
 * Shows the details of one delivery as a list of rows, each drawn by a registered delegate, and is
 * driven by a DeliveryDetailPresenter that calls back through the DeliveryDetailView methods.
 * Arguments built by createArguments are read in onCreate and handed to the presenter. The
 * presenter is attached and asked to load on every resume, and detached on pause. Loaded rows
 * reach showDeliveryItems, which builds the adapter on its first call, wires the toolbar-title
 * scroll behaviour and tells the presenter once the header row is laid out. Many callbacks then
 * rewrite the title and subtitle held by the header row at position 0.
 */
package com.raltarel.android.ui.feature.delivery

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.res.ResourcesCompat
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.adapters.AddProductToDeliveryAdapter
import app.ui.adapter.MapDelegateAdapter
import app.analytics2.AnalyticsTracker
import app.cart2.ShoppingCartManager
import com.raltarel.android.R
import com.raltarel.android.databinding.FragmentDeliveryDetailBinding
import com.raltarel.android.model.RatingEmotion
import com.raltarel.android.model.TimeWindow
import com.raltarel.android.model.wrapper.RecyclerViewTitle
import com.raltarel.android.model.wrapper.SubtitleData
import com.raltarel.android.model.wrapper.UnavailableItemsSectionWrapper
import com.raltarel.android.ui.widget.orderrating.RatingSmileContainerView
import com.raltarel.android.util.viewBinding
import app.command.StorageArea
import app.decoration.DividerDecoration
import app.deeplink.DeeplinkHandler.OrderDeeplinkType
import app.adapters.ContactSectionAdapter
import app.adapters.DeliveryFeedbackFooterAdapter
import app.delivery3.DeliveryParcelAdapter
import app.adapters.DeliveryRatingDelegate
import app.adapters.OrderCreationTimeDelegate
import app.adapters.OrderLineArticleDelegate
import app.adapters.OrderLineGroupDelegate
import app.adapters.OrderReceiptDelegate
import app.adapters.OrderTotalDelegate
import app.adapters.RecyclerViewTitleDelegate
import app.delivery2.ActionCardDelegate
import deliverydetail.DeliveryDetailPresenter
import deliverydetail.DeliveryDetailView
import app.delivery2.DeliveryOverviewMapper
import app.delivery2.DeliverySectionAdapterDelegate
import app.descriptor.ScreenType
import app.injection2.ToolbarFragment
import impression.ImpressionTracker
import app.instance.InstanceHolder
import app.issues.IssueListener
import extensions.addLifecycleObservers
import navigation.PresentationStyle
import profile.editor.BusinessEditView
import ui.rating.RatingCard
import checkout.summary.Refreshable
import ui.util.ToastHelper
import delivery.issues.UnavailableItemsSectionDelegate
import app.delivery.DateFormatter
import app.delivery.AppUtils.DateUtils2
import app.delivery.ErrorReporter
import app.delivery.EtaTextFormatter
import java.util.ArrayList
import java.util.Locale

class DeliveryDetailFragment : ToolbarFragment<BusinessEditView>(), DeliveryDetailView,
        RatingSmileContainerView.Listener, Refreshable, IssueListener {

    companion object {

        /**
         * Packs the values into the keys that readArguments reads back; only deliveryId is
         * required, and readArguments rejects it when null or empty.
         */
        fun createArguments(
            deliveryId: String,
            isPrevious: Boolean = false,
            orderIds: List<String> = emptyList(),
            showCloseIcon: Boolean = false,
            section: OrderDeeplinkType?=null
        ): Bundle {

            return Bundle().apply {
                putString("extra_selected_delivery_id", deliveryId)
                // Wrapped in an ArrayList so the Bundle can hold it as a Serializable;
                // readArguments reads it back with getStringArrayList.
                putSerializable("extra_selected_order_id", ArrayList(orderIds))
                putBoolean("extra_is_previous_delivery", isPrevious)
                putBoolean("extra_show_close_icon", showCloseIcon)
                // A null section is stored as null, so readArguments passes null to the presenter.
                putSerializable("extra_section", section)
            }
        }
    }

    /**
     * The binding is usable only while the fragment's view exists; methods that touch it assume
     * the view is alive.
     */
    private val binding: FragmentDeliveryDetailBinding by viewBinding(FragmentDeliveryDetailBinding::bind)

    lateinit var analyticsHelper: AnalyticsTracker
    lateinit var locale: Locale
    lateinit var stringFormatter: DateFormatter
    lateinit var cartControl: ShoppingCartManager
    lateinit var deliveryConverter: DeliveryOverviewMapper

    /**
     * Built on first access, which is normally readArguments in onCreate, so the injected fields
     * above must already be set by then.
     */
    val viewModel: DeliveryDetailPresenter by lazy {
        DeliveryDetailPresenter(cartControl,
            analyticsHelper,
            InstanceHolder.getInstance().provideTrackingManager(),
            deliveryConverter = deliveryConverter)
    }

    private val impressionTracker: ImpressionTracker

    private var scrollListener: RecyclerView.OnScrollListener? = null

    private var titleView: TextView? = null
    private var subtitleView: TextView? = null

    private var adapter: MapDelegateAdapter? = null
    private var showCloseIcon: Boolean = false
    override var viewCache = mutableMapOf<Int, View>()

    /**
     * Injection must run before the tracker is built, because reading an unset lateinit property
     * throws UninitializedPropertyAccessException.
     */
    init {
        InstanceHolder.getInstance().injectDeliveryDetailFragment(this)
        impressionTracker = ImpressionTracker(analyticsHelper, cartControl)
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_delivery_detail
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            readArguments(it)
        }
    }

    override fun onDestroyView() {
        // Drops the delegates and the adapter with the view, so the next showDeliveryItems builds
        // a fresh adapter for the new view.
        adapter?.clearDelegates()
        adapter = null

        super.onDestroyView()
        clearViewCache()
    }

    override fun clearViewCache()  {
        viewCache.clear()
    }

    override fun onPause() {
        super.onPause()
        // Pause releases impression tracking and detaches the presenter, so callbacks from a load
        // still running have no attached view.
        impressionTracker.release()
        viewModel.detachView()

        // Removes the title-toggling listener; showDeliveryItems installs a new one after the next
        // load.
        scrollListener?.let {
            binding.recyclerView.removeOnScrollListener(it)
        }
    }

    override fun onResume() {
        super.onResume()
        // Attaching before loading lets the load's results reach this view; each resume reloads
        // the delivery.
        viewModel.attachView(this)
        viewModel.loadDelivery()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        binding.toolbar.fakeTitle.apply { visibility = View.GONE }
        // showCloseIcon has already been set by readArguments, which runs from onCreate before the
        // view exists.
        if (showCloseIcon) setCloseNavigationIcon()
        addLifecycleObservers(binding.recyclerView)
    }

    /**
     * Replaces the arguments with the saved bundle so they are read again, then reloads with the
     * restored delivery id.
     */
    override fun restoreState(bundle: Bundle) {
        this.arguments = bundle
        readArguments(bundle)
        viewModel.loadDelivery()
    }

    /**
     * The error view's retry action reloads the delivery.
     */
    override fun onDone() {
        showErrorView({ viewModel.loadDelivery() })
    }

    /**
     * Sets both the collapsed toolbar title and the header row's title; if row 0 is not a
     * RecyclerViewTitle, only the toolbar changes.
     */
    fun setHeaderTitle(title: String) {
        binding.toolbar.fakeTitle.text = title

        (adapter?.items?.get(0) as? RecyclerViewTitle)?.title = title
        adapter?.notifyItemChanged(0)
    }

    private fun setHeaderSubtitle(
        text: String,
        isEmphasized: Boolean = false,
        textColor: Int = R.color.grey_3,
        iconRes: Int? = null,
        iconColor: Int? = null,
        backgroundColor: Int? = null,
        accessibilityText: String? = null
    ) {
        // Returns without effect when no adapter exists or row 0 is not the header, so subtitle
        // updates before the first load are dropped.
        val title = adapter?.items?.get(0) as? RecyclerViewTitle ?: return
        title.subTitle =
            SubtitleData(text, isEmphasized, textColor, iconRes, iconColor, backgroundColor, accessibilityText)

        adapter?.notifyItemChanged(0)
    }

    /**
     * The adapter and its delegates are built only on the first call, so the flags passed then
     * stay in force; later calls only swap the rows.
     */
    override fun showDeliveryItems(data: List<Any?>, isFreeDelivery: Boolean, isWODelivery: Boolean, hasImpressionBeenTracked: Boolean) {
        if (adapter == null) {
            adapter = createAdapter(isFreeDelivery, isWODelivery, hasImpressionBeenTracked)
            binding.recyclerView.adapter = adapter
        }

        adapter?.replaceItems(data.filterNotNull())

        // Removes the previous listener before adding a new one, so repeated loads keep a single
        // title-toggling listener on the list.
        scrollListener?.let { binding.recyclerView.removeOnScrollListener(it) }

        scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val firstVisibleItemPosition =
                    (binding.recyclerView.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition()
                val titleView = binding.toolbar.fakeTitle
                // While the header row is the first visible row, the toolbar title fades out over
                // 200 ms; once hidden, its alpha is reset to 1 so the next time it is shown it
                // appears fully opaque.
                if (firstVisibleItemPosition == 0) {
                    titleView.animate().alpha(0f).withEndAction {
                        titleView.visibility = View.GONE
                        titleView.alpha = 1f
                    }.setDuration(200)
                } else {
                    titleView.visibility = View.VISIBLE
                }
            }
        }.also { scrollListener = it }

        binding.recyclerView.addOnScrollListener(scrollListener!!)
        binding.recyclerView.requestLayout()

        // Posted so it runs after the layout requested above, when the header view at position 0
        // can be found.
        binding.recyclerView.post {
            val header = binding.recyclerView.layoutManager?.findViewByPosition(0)
            if (header != null) {
                titleView = header.findViewById<View>(R.id.txt_title) as? TextView
                subtitleView = header.findViewById<View>(R.id.txt_subtitle) as TextView
            }
            // Called even when the header was not found, so the presenter continues either way.
            viewModel.onHeaderViewsReady()
        }
    }

    override fun showMessage(start: String, end: String) {
        context?.let {
            // The subtitle text is the formatted slot built from start and end.
            setHeaderSubtitle(stringFormatter.formatDeliverySlotPicker(it, start, end))
        }
    }

    override fun onReload() {
        context?.let {
            // Reuses a floating rating card already in the layout, found by its id, so repeated
            // calls do not stack cards.
            var card: RatingCard? = findChildView(R.id.card_view_floating_rating) as? RatingCard
            if (card == null) {
                card = createFloatingRatingView(it)
                binding.coordinatorLayout.addView(card)
                // The card listens to list scrolling; onRetry removes this listener together with
                // the card.
                binding.recyclerView.addOnScrollListener(card.scrollListener)
            }
            card.setRatingListener(this)
        }
    }

    override fun openWebPage(start: String, end: String) {
        context?.let {
            setHeaderSubtitle(stringFormatter.formatDeliverySlotPicker(it, start, end))
        }
    }

    override fun openDeeplink(startTime: String, endTime: String) {
        context?.let {
            setHeaderSubtitle(stringFormatter.formatDeliverySlotFull(it, startTime, endTime))
        }
    }

    override fun updateQuantity(start: String, colorRes: Int) {
        // Unlike the neighbouring callbacks, this uses requireContext, which throws if the
        // fragment is not attached.
        setHeaderSubtitle(stringFormatter.formatRelativeDay(requireContext(), start, true, R.string.Format_Delivery_Slot_Day_Full_Month), false, colorRes)
    }

    override fun addToCalendar(start: String, end: String) {
        context?.let {
            // The formatted slot replaces the header title here, not the subtitle.
            setHeaderTitle(stringFormatter.formatDeliverySlotPicker(it, start, end))
        }
    }

    override fun onScrollRequested() {
        onShowDetails()
    }

    override fun onCancel() {
        // onCancel shows the full-screen loading overlay and onConfirm hides it.
        binding.orderDetailsGenericLoading.root.visibility = View.VISIBLE
    }

    override fun onConfirm() {
        binding.orderDetailsGenericLoading.root.visibility = View.GONE
    }

    override fun onNext() {
        setHeaderTitle(getString(R.string.DeliveryOverview_DeliveryDetail_Header_CancelledTitle_COPY))
    }

    override fun onPrevious() {
        setHeaderTitle(getString(R.string.DeliveryOverview_DeliveryList_DeliveryCell_OngoingTitle_COPY))
    }

    override fun onDismiss() {
        setHeaderTitle(resources.getString(R.string.DeliveryOverview_DeliveryDetail_Header_Title_COPY))
    }

    override fun openTimeWindowPicker(start: String, etaWindow: TimeWindow) {
        context?.let {
            // Joins the relative day and the ETA window with a comma, for example "Today,
            // 14:00–16:00" in whatever form the formatters return.
            setHeaderSubtitle("${stringFormatter.formatRelativeDay(it, start, true)}, ${EtaTextFormatter.formatWindow(it, etaWindow)}")
        }
    }

    override fun openRatingDetailsScreen(deliveryId: String, emotion: RatingEmotion?) {
        navigationManager.openDeliveryRating(deliveryId, emotion, null)
    }

    override fun onClose() {
        showErrorView({ viewModel.loadDelivery() })
    }

    override fun scrollToBottom() {
        // Falls back to -1 when there is no adapter.
        val itemCount = adapter?.itemCount ?: -1
        binding.apply {
            recyclerView.smoothScrollToPosition(itemCount)
            // For example, with 10 rows and row 6 the last visible one, 6 < 9, so the app bar
            // collapses to give the list more room while scrolling.
            if ((recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition() < itemCount - 1) {
                appBarLayout.setExpanded(false)
            }
        }
    }

    fun addCalendarEvent(windowStart: String, windowEnd: String) {
        context?.let {
            DateUtils2.addCalendarEvent(it, windowStart, windowEnd)
        }
    }

    override fun onRatingSelected(state: RatingEmotion) {
        viewModel.onRatingSelected(state)
    }

    /**
     * Returns the navigation host only if it is a BusinessEditView, and null otherwise.
     */
    override fun getPresenter(): BusinessEditView? {
        return navigationManager.getHost() as? BusinessEditView
    }

    override fun onOpenHelp() {
        activity?.onBackPressed()
    }

    override fun onSkip() {
        adapter = null
    }

    override fun refresh() {
        context?.let {
            navigationManager.openPage(it, "self-service-contact-page-root", PresentationStyle.NAVIGATION_STACK, null)
        }
    }

    /**
     * Removes the floating rating card created in onReload, unregistering its scroll listener
     * first.
     */
    override fun onRetry() {
        findChildView(R.id.card_view_floating_rating)?.let {
            (it as? RatingCard)?.let { card -> binding.recyclerView.removeOnScrollListener(card.scrollListener) }
            binding.coordinatorLayout.removeView(it)
        }
    }

    override fun onShowDetails() {
        val listItems = adapter?.items
        // Looks for the unavailable-items section; when there is no adapter, the target falls back
        // to position 0.
        val unavailableItemsIndex = listItems?.indexOfFirst {
            it is UnavailableItemsSectionWrapper
        } ?: 0

        (binding.recyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
            unavailableItemsIndex,
            0
        )
    }

    /**
     * The card spans the width, sits at the bottom of the coordinator layout and has equal margins
     * on all four sides.
     */
    private fun createFloatingRatingView(context: Context): RatingCard {
        return RatingCard(context).apply {
            id = R.id.card_view_floating_rating
            layoutParams = CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.BOTTOM
                val margins = resources.getDimensionPixelSize(R.dimen.spacing_12)
                setMargins(margins, margins, margins, margins)
            }
        }
    }

    private fun createAdapter(isFreeDelivery: Boolean, isWODelivery: Boolean, hasImpressionBeenTracked: Boolean): MapDelegateAdapter {
        val adapter = MapDelegateAdapter()
        // Reads the presenter's previous-delivery flag set by readArguments, so arguments must be
        // read before the first load arrives.
        val isCurrentDelivery = !viewModel.isPreviousDelivery()
        val screenType = if (isCurrentDelivery) ScreenType.ORDER_CURRENT else ScreenType.ORDER_PREVIOUS
        val descriptor = AnalyticsTracker.EventBuilder(screenType).buildScreen()
        adapter.run {
            registerDelegate(RecyclerViewTitleDelegate(hasImpressionBeenTracked))
            registerDelegate(OrderLineArticleDelegate(
                isFreeDelivery, trackingActions = this@DeliveryDetailFragment))
            registerDelegate(OrderLineGroupDelegate(
                isFreeDelivery, trackingActions = this@DeliveryDetailFragment))
            registerDelegate(UnavailableItemsSectionDelegate(isFreeDelivery))
            registerDelegate(AddProductToDeliveryAdapter(descriptor))
            registerDelegate(DeliverySectionAdapterDelegate())
            registerDelegate(DeliveryRatingDelegate(this@DeliveryDetailFragment))
            registerDelegate(OrderCreationTimeDelegate(stringFormatter))
            registerDelegate(ContactSectionAdapter(descriptor))
            registerDelegate(DeliveryParcelAdapter())
            registerDelegate(DeliveryFeedbackFooterAdapter { deliveryId -> openRatingDetailsScreen(deliveryId, null) })
            // Delivery kind picks exactly one summary delegate: a total row or a receipt row.
            if (isWODelivery) {
                registerDelegate(OrderTotalDelegate(true, screenType))
            } else {
                registerDelegate(OrderReceiptDelegate(true, screenType, this@DeliveryDetailFragment))
            }
            registerDelegate(createActionsSection())
        }

        return adapter
    }

    /**
     * The divider drawable is themed with the fragment's context theme, when a context is
     * available.
     */
    private fun setupRecyclerView() {
        val divider = DividerDecoration(
            ResourcesCompat.getDrawable(resources, R.drawable.separator_cart, context?.theme),
            false,
            false,
            true,
            true
        )
        binding.recyclerView.run {
            addItemDecoration(divider)
            layoutManager = LinearLayoutManager(context)
            isNestedScrollingEnabled = true
            adapter = adapter

            // Disable the item change animation.
            (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        }
    }

    private fun createActionsSection(): ActionCardDelegate {
        return ActionCardDelegate(
            itemHeight = resources.getDimensionPixelSize(R.dimen.delivery_details_actions_section_height),
            addToCalendar = { windowStart, windowEnd ->
                addCalendarEvent(windowStart, windowEnd ?: windowStart)
            },
            handleDeeplink = { deeplink ->
                handleDeepLink(deeplink)
            },
            refreshSource = { source ->
                val storageArea = StorageArea.values().firstOrNull { area -> area.name == source } ?: return@ActionCardDelegate
                when (storageArea) {
                    StorageArea.CART -> viewModel.addItemsFromCart()
                    StorageArea.UPCOMING_DELIVERIES_CACHE -> viewModel.addItemsFromUpcomingDeliveries()
                    else -> Unit
                }
            },
            showToast = { message ->
                ToastHelper.showToast(context, message, Toast.LENGTH_LONG)
            }
        )
    }

    private fun readArguments(arguments: Bundle) {
        val deliveryId = arguments.getString("extra_selected_delivery_id")

        // A null or empty id is reported and the hosting activity is finished; the presenter
        // receives none of the remaining arguments.
        if (deliveryId.isNullOrEmpty()) {
            ErrorReporter.reportException(IllegalStateException("You must provide a valid deliveryId."))
            activity?.finish()
            return
        }

        viewModel.setDeliveryId(deliveryId)
        viewModel.setSection(arguments.getSerializable("extra_section") as OrderDeeplinkType?)
        // Removed after use so a later read of the same bundle sees no section and does not apply
        // it again.
        arguments.remove("extra_section")
        val orderIds = arguments.getStringArrayList("extra_selected_order_id") ?: emptyList()
        viewModel.setOrderIds(orderIds)
        viewModel.setPreviousDelivery(arguments.getBoolean("extra_is_previous_delivery"))
        // Defaults to false when the key is absent; onViewCreated reads it to decide on the close
        // icon.
        showCloseIcon = arguments.getBoolean("extra_show_close_icon", false)
    }
}
