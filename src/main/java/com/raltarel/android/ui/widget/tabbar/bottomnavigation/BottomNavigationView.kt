package com.raltarel.android.ui.widget.tabbar.bottomnavigation

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.Transformation
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.raltarel.android.R
import com.raltarel.android.model.bootstrap.Tab
import com.raltarel.android.model.bootstrap.TabType
import extensions.inflateView
import app.instance.InstanceHolder
import javax.inject.Inject
import app.tabbar.TabView
import app.tabbar.TabViewFactory

class BottomNavigationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(
    context,
    attrs,
    defStyleAttr
) {

    private companion object {
        private const val HIDE_ANIMATION_DURATION = 300L
        private const val SHOW_ANIMATION_DURATION = 300L
    }

    /**
     * Listener to be invoked when tab change events happen.
     */
    interface OnTabChangeListener {
        fun onTabSelected(tab: Tab)
        fun onTabReselected()
    }

    @Inject
    lateinit var tabFactory: TabViewFactory

    private val cachedViewIds = mutableMapOf<Int, View?>()
    var listener: OnTabChangeListener? = null
    private var tabViews: List<TabView> = emptyList()
    private var styleResId: Int = 0

    init {
        // Injection must come before setTabs, which needs tabFactory.
        InstanceHolder.getInstance().injectBottomNavigationView(this)
        inflateView(R.layout.view_bottom_navigation, attachToRoot = true)

        if (attrs != null) {
            context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.BottomNavigationViewAttrs,
                defStyleAttr,
                defStyleRes
            ).apply {
                try {
                    // Id of the sibling frame whose bottom margin follows this view
                    styleResId = getResourceId(1, 0)
                } finally {
                    // Recycled in finally so the TypedArray is released even if reading it throws.
                    recycle()
                }
            }
        }
    }

    /**
     * Hide the [BottomNavigationView] with a smooth animation.
     */
    fun hideAnimated() {
        // Already hidden: a second relative translation would push the bar further below its
        // place.
        if (visibility == View.INVISIBLE) {
            return
        }

        animate()
            .translationYBy(measuredHeight.toFloat())
            .alpha(0f)
            .setDuration(HIDE_ANIMATION_DURATION)
            .setInterpolator(DecelerateInterpolator())
            .withStartAction {
                // The fade always starts from full alpha, even if an interrupted show left it
                // partly transparent.
                showFullAlpha()
            }
            .withEndAction {
                hideAfterAnimation()
            }

        // The sibling frame's bottom margin drops to 0 so it grows into the space the bar leaves.
        animateBottomMargin(0f)
    }

    /**
     * Show the [BottomNavigationView] with a smooth animation.
     */
    fun showAnimated() {
        // Cancelling a running hide stops its end action from setting INVISIBLE after this show
        // starts.
        animate().cancel()
        animate()
            .translationY(0f)
            .alpha(1f)
            .setDuration(SHOW_ANIMATION_DURATION)
            .setInterpolator(AccelerateInterpolator())
            .withStartAction {
                // Starting from zero alpha and one bar height down makes every show begin fully
                // off-screen.
                showAfterAnimation()
            }

        // The frame's bottom margin grows back to the bar's height so its content ends above the
        // bar.
        animateBottomMargin(measuredHeight.toFloat())
    }

    /**
     * Sets the provided [tabs] configuration to the [BottomNavigationView]
     * @param tabs List of [Tab] to be shown in the [BottomNavigationView].
     */
    fun setTabs(tabs: List<Tab>) {
        // Earlier tab views are removed, so the new list replaces them and no tab is selected
        // afterwards.
        findViewByIdCached<LinearLayout>(R.id.tab_container).removeAllViews()
        tabViews = tabs.map { tab ->
            tabFactory.createTab(context, tab).also { tabView ->
                tabView.setOnClickListener {
                    onTabViewClicked(tabView)
                }
                findViewByIdCached<LinearLayout>(R.id.tab_container).addView(tabView)
            }
        }
    }

    /**
     * Marks the tab identified by [tabId] as selected.
     * @param tabId Unique identifier of the desired tab to be selected.
     * @param invokeListener Whether [OnTabChangeListener.onTabSelected] should be invoked after selecting the desired tab
     */
    fun selectTabById(tabId: String, invokeListener: Boolean = true) {
        // An unknown id changes nothing and calls no listener.
        val tabToSelect = tabViews.firstOrNull { it.tab.id == tabId } ?: return
        selectTabView(tabToSelect, invokeListener)
    }

    /**
     * Marks the tab identified by [tabType] as selected.
     * @param tabType Type of the desired tab to be selected.
     * @param invokeListener Whether [OnTabChangeListener.onTabSelected] should be invoked after selecting the desired tab
     */
    fun selectTabByType(tabType: TabType, invokeListener: Boolean = true) {
        val tabToSelect = tabViews.firstOrNull { it.tab.tabType == tabType } ?: return
        selectTabView(tabToSelect, invokeListener)
    }

    /**
     * Retrieves the currently selected [Tab].
     * @return The currently selected / active [Tab] if any.
     */
    fun getSelectedTab(): Tab? {
        // With no selected tab, a single tab counts as selected; with several unselected tabs the
        // result is null.
        return tabViews.firstOrNull { it.isSelected }?.tab
            ?: tabViews.singleOrNull()?.tab
    }

    /**
     * Retrieves a [Tab] matching the provided [id]
     * @param id Unique identifier of the tab to be retrieved.
     * @return a [Tab] if found, null otherwise.
     */
    fun getTabById(id: String): Tab? {
        return tabViews.firstOrNull { it.tab.id == id }?.tab
    }

    /**
     * Retrieves a [Tab] matching the provided [tabType]
     * @param tabType type of the tab to be retrieved.
     * @return a [Tab] if found, null otherwise.
     */
    fun getTabByType(tabType: TabType): Tab? {
        return tabViews.firstOrNull { it.tab.tabType == tabType }?.tab
    }

    /**
     * Retrieves the [TabView] for the `Basket` tab.
     * @return [TabView] for the Basket tab if exists, null otherwise.
     */
    fun getBasketView(): View? {
        return tabViews.firstOrNull { it.tab.tabType == TabType.CART }
    }

    /**
     * Try to find a [View] with the provided [resId], but reuse previous instances,
     * avoiding a view hierarchy lookup.
     * @param resId Id of the [View] to be found.
     * @return [View] with the requested [resId] / id.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findViewByIdCached(resId: Int): T {
        // The first lookup for each id is stored and reused by later calls.
        return cachedViewIds.getOrPut(resId, defaultValue = { findViewById(resId) }) as T
    }

    /**
     * Hide the current [BottomNavigationView] after the hide animation finishes.
     */
    private fun hideAfterAnimation() {
        visibility = View.INVISIBLE
    }

    /**
     * Reset the [View.alpha] to its initial state once the [BottomNavigationView]
     * start the hide animation.
     */
    private fun showFullAlpha() {
        alpha = 1f
    }

    /**
     * Prepare [View.alpha], visibility and translation Y when the show animation starts.
     */
    private fun showAfterAnimation() {
        alpha = 0f
        visibility = View.VISIBLE
        translationY = measuredHeight.toFloat()
    }

    /**
     * Mark a tab as active / selected and make sure no other tab is active by unmarking
     * previously active tabs and invoking the [OnTabChangeListener] callbacks
     * if the [OnTabChangeListener] was set.
     * @param tabView [TabView] to be marked as selected
     */
    private fun onTabViewClicked(tabView: TabView) {
        selectTabView(tabView, true)
    }

    /**
     * Looks up the [FrameLayout] identified by [styleResId] in the parent
     * and animates its bottom margin.
     * @param toValue Value of the target margin.
     */
    private fun animateBottomMargin(toValue: Float) {
        // The parent must be a ViewGroup and the frame's params ConstraintLayout.LayoutParams, or
        // the casts throw.
        val parent = parent as ViewGroup
        val frame = parent.findViewById<FrameLayout>(styleResId) ?: return
        val layoutParams = frame.layoutParams as ConstraintLayout.LayoutParams
        // Starting from the current margin lets an interrupted margin animation continue from
        // where it stopped.
        val fromValue = layoutParams.bottomMargin

        val marginAnimation = BottomMarginAnimation(frame, fromValue, toValue).apply {
            duration = SHOW_ANIMATION_DURATION
            // Decelerate for hiding and accelerate for showing, matching the bar's own animation.
            interpolator = if (toValue == 0f) DecelerateInterpolator() else AccelerateInterpolator()
        }

        frame.startAnimation(marginAnimation)
    }

    /**
     * Mark the provided [tabView] as active / selected and trigger calbacks
     * @param tabView [TabView] to be selected
     * @param invokeCallbacks whether the [OnTabChangeListener.onTabSelected]
     * or [OnTabChangeListener.onTabReselected] should be invoked
     */
    private fun selectTabView(tabView: TabView, invokeCallbacks: Boolean) {
        // Reselecting with callbacks only reports onTabReselected and leaves the selection as it
        // is.
        if (tabView.isSelected && invokeCallbacks) {
            listener?.onTabReselected()
            return
        }
        // Every tab is cleared first so exactly one tab ends up selected.
        tabViews.forEach { it.isSelected = false }
        tabView.isSelected = true
        if (invokeCallbacks) {
            listener?.onTabSelected(tabView.tab)
        }
    }

    private class BottomMarginAnimation(
        private val layout: FrameLayout,
        private val startMargin: Int,
        private val targetMargin: Float
    ) : Animation() {

        override fun applyTransformation(interpolatedTime: Float, transformation: Transformation) {
            (layout.layoutParams as ConstraintLayout.LayoutParams).apply {
                // Example: start 0, target 168, interpolatedTime 0.5 gives offset 84, so the
                // margin is 84. toInt truncates toward zero.
                val offset = ((targetMargin - startMargin) * interpolatedTime).toInt()
                bottomMargin = startMargin + offset
                // Setting layoutParams again requests a layout so the new margin takes effect.
                layout.layoutParams = this
            }
            super.applyTransformation(interpolatedTime, transformation)
        }
    }
}
