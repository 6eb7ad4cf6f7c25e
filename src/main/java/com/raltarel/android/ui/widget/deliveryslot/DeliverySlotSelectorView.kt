/*
 * A clickable FrameLayout overlay that lists delivery slots in a vertical RecyclerView and serves
 * as the view for a DeliverySlotPresenter. Slot taps in the adapter go to the presenter, which
 * calls back here to toggle loading, fill the adapter, mark the selection, show an error toast or
 * close. The presenter is attached while the window is visible and detached otherwise. show()
 * prepares the presenter, expands the adapter and scrolls to the selection before reporting the
 * view as shown. onMeasure forces an exact height from estimated slot rows plus the first child's
 * height, and close only notifies the registered CloseListeners without changing visibility.
 */
package com.raltarel.android.ui.widget.deliveryslot

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.raltarel.android.R
import com.raltarel.android.model.PMLRoot
import com.raltarel.android.model.slot.DeliverySlot
import com.raltarel.android.ui.container.PMLContainerView
import contexts.ExtraContext
import extensions.inflateView
import injection.AppComponent
import kotlin.math.min
import kotlinx.android.synthetic.main.list_view_delivery_slot.view.*
import presentation.DeliverySlotPresenter
import presentation.DeliverySlotView
import slots.DeliverySlotAdapter
import toast.ToastUtils
import utils.DimenUtils

class DeliverySlotSelectorView : FrameLayout, DeliverySlotView {

    /**
     * Cached EXACTLY spec that is passed to super; it is reused while neither input below changes.
     */
    private var measuredHeightSpec: Int = 0
    private var lastHeightSpec: Int = 0
    /**
     * Also the fallback height when the first child is not a PMLContainerView.
     */
    private var lastContainerHeight: Int = 0
    /**
     * Listeners are notified in the order they were added. A listener added twice is notified
     * twice, and removeListener drops only one copy.
     */
    private val listeners = mutableListOf<CloseListener>()
    /**
     * Built on first use, which can be the fromScreen or extraContexts setters, show, or the first
     * window visibility change.
     */
    private val presenter: DeliverySlotPresenter by lazy {
        DeliverySlotPresenter(
            AppComponent.instance().deliverySlotRepository,
            AppComponent.instance().pmlRepository,
            AppComponent.instance().analyticsTracker,
            AppComponent.instance().dataStore
        )
    }
    private var adapter: DeliverySlotAdapter? = null
    /**
     * Falls back to 0 when there is no adapter.
     */
    private val selectedPosition
        get() = adapter?.selectedPosition ?: 0

    var fromScreen: String?
        get() = presenter.fromScreen
        set(value) {
            presenter.fromScreen = value
        }

    var extraContexts: List<ExtraContext>?
        get() = presenter.extraContexts
        set(value) {
            presenter.extraContexts = value
        }

    // Summed height of at most the first six slots, or 384dp when there is nothing to measure.
    private val slotSelectorHeight: Int
        get() {
            val cEstimatedRowCount = 6
            val fallback = DimenUtils.dpToPx(384)
            var total = 0
            adapter?.items?.let { list ->
                val bound: Int = min(cEstimatedRowCount, list.size)
                for (i in 0 until bound) {
                    val item = list[i]
                    total += getSlotHeight(resources, item.addToDelivery, item.hasOngoingDelivery)
                }
            }
            return if (total != 0) total else fallback
        }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
        : super(context, attrs, defStyleAttr) {
        // A clickable view consumes touches, so taps do not reach views behind the overlay.
        isClickable = true
        // The synthetic view properties used below resolve against this inflated layout, so
        // inflation must come first.
        inflateView(R.layout.list_view_delivery_slot, true)
        delivery_slot_list.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        delivery_slot_list.setHasFixedSize(true)
        // Both callbacks only forward to the presenter, creating it if needed.
        adapter = DeliverySlotAdapter({ presenter.selectSlot(it) }, { presenter.selectOngoingSlot(it) })
        delivery_slot_list.adapter = adapter
        setupScrollListener()
        // A tap closes the overlay only while it is visible.
        setOnClickListener { if (visibility == VISIBLE) close() }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The result is 0 with no children, the first child's last measured height if it is a
        // PMLContainerView, and otherwise the previous value.
        val containerHeight =
            if (delivery_slot_list.layoutManager?.childCount ?: 0 > 0) {
                val containerView = delivery_slot_list.layoutManager?.getChildAt(0)

                when (containerView) {
                    is PMLContainerView -> {
                        containerView.measuredHeight
                    }
                    else -> {
                        lastContainerHeight
                    }
                }
            } else {
                0
            }

        // A change in the adapter's items alone does not trigger a new height.
        if (lastHeightSpec != heightMeasureSpec || lastContainerHeight != containerHeight) {
            measuredHeightSpec =
                MeasureSpec.makeMeasureSpec(slotSelectorHeight + containerHeight, MeasureSpec.EXACTLY)
            lastHeightSpec = heightMeasureSpec
            lastContainerHeight = containerHeight
        }
        super.onMeasure(widthMeasureSpec, measuredHeightSpec)
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // INVISIBLE and GONE both detach the presenter.
        if (visibility == VISIBLE) {
            presenter.attach(this)
        } else {
            presenter.detach()
        }
    }

    fun addListener(listener: CloseListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: CloseListener) {
        listeners.remove(listener)
    }

    fun clearAdapter() {
        // Only the RecyclerView loses the adapter. The field keeps it, so showSlots and show still
        // update it.
        delivery_slot_list.adapter = null
    }

    fun show(isSlotExchange: Boolean) {
        presenter.prepare()
        adapter?.setExpanded(true)
        visibility = View.VISIBLE
        // Scrolls to the adapter's current selection before new slots arrive, or to row 0 without
        // an adapter.
        delivery_slot_list.layoutManager?.scrollToPosition(selectedPosition)
        delivery_slot_list.visibility = View.VISIBLE
        presenter.onShown(isSlotExchange)
    }

    override fun showLoading() {
        fm_loading_container.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        fm_loading_container.visibility = View.GONE
    }

    override fun showSlots(
        deliverySlots: List<DeliverySlot>,
        slotsWithOngoingDeliveries: List<DeliverySlot>,
        root: PMLRoot?,
        fromScreen: String?
    ) {
        // The root is assigned before setSlots is called.
        adapter?.root = root
        adapter?.setSlots(deliverySlots, slotsWithOngoingDeliveries, fromScreen)
    }

    override fun onSlotSelected(slot: DeliverySlot) {
        adapter?.selectSlot(slot)
    }

    override fun close() {
        // Close only notifies listeners and leaves hiding the view to them.
        notifyListeners()
    }

    override fun onCloseRequested() {
        close()
    }

    override fun showSlotUnavailableError() {
        ToastUtils.toast(
            context,
            R.string.Generic_Error_SlotUnavailableErrorToast_Title_COPY,
            Toast.LENGTH_LONG
        )
    }

    private fun notifyListeners() {
        // A listener must not add or remove listeners inside onClosed, because changing the list
        // during forEach throws ConcurrentModificationException.
        listeners.forEach {
            it.onClosed()
        }
    }

    private fun setupScrollListener() {
        // The gradient starts visible and stays so until a scroll reports the end of the list.
        view_slot_selector_gradient.visibility = View.VISIBLE
        delivery_slot_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            @SuppressLint("WrongConstant")
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
                val lastVisibleItemPosition = layoutManager?.h2()
                // With no adapter, the callback returns without touching the gradient.
                val itemCount = recyclerView.adapter?.itemCount ?: return
                // atBottom is true only when h2() equals the last index, for example 9 of 10
                // items. A null result or a non-linear layout manager counts as not at bottom.
                val atBottom =
                    if (lastVisibleItemPosition != null && (lastVisibleItemPosition == itemCount - 1)) true else false
                animateGradient(!atBottom)
            }
        })
    }

    private fun animateGradient(visible: Boolean) {
        if (visible) {
            // The guards skip the animation when the gradient is already in the requested state.
            if (view_slot_selector_gradient.visibility == View.VISIBLE) return
            view_slot_selector_gradient.visibility = View.VISIBLE
            animateGradientAlpha(0f, 1f)
        } else {
            if (view_slot_selector_gradient.visibility != View.VISIBLE) return
            animateGradientAlpha(1f, 0f) {
                view_slot_selector_gradient?.visibility = View.GONE
            }
        }
    }

    private fun animateGradientAlpha(from: Float, to: Float, onEnd: () -> Unit = { }) {
        view_slot_selector_gradient?.apply {
            // A cancelled ViewPropertyAnimator does not run its end action, so an interrupted
            // fade-out leaves the view visible.
            animate().cancel()
            // Resetting alpha makes each fade start from a fixed value rather than a mid-animation
            // one.
            alpha = from
            animate().alpha(to).setDuration(200L).withEndAction { onEnd() }.start()
        }
    }

    companion object {

        /**
         * Only an add-to-delivery row with no ongoing delivery uses its own height, and every
         * other combination uses the standard slot height.
         */
        fun getSlotHeight(resources: Resources, addToDelivery: Boolean, hasOngoing: Boolean): Int = resources.getDimensionPixelSize(
            if (addToDelivery && !hasOngoing) {
                R.dimen.slot_selector_slot_add_to_delivery_height
            } else {
                R.dimen.slot_selector_slot_height
            }
        )
    }

    /**
     * onClosed is called on each registered listener every time close runs.
     */
    interface CloseListener {

        fun onClosed()
    }
}
