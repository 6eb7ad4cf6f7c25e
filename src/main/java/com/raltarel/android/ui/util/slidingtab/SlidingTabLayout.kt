/*
 * Shows a horizontally scrolling row of tabs, one per page of a ViewPager, and keeps that row in
 * step with the pager. setViewPager builds the tabs from the adapter's page titles and registers
 * an inner listener on the pager. As the pager scrolls, the listener moves the TabStrip indicator,
 * scrolls this view so the active tab stays in sight, and blends the text colors of the two tabs
 * involved. Clicking a tab sets the pager's current item. The pager's callbacks are then passed on
 * to an optional outside listener.
 */
package com.raltarel.android.ui.util.slidingtab

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.ColorUtils
import com.raltarel.android.R
import app.delivery.DisplayUtils
import tabstrip.TabStrip

/**
 * To be used with ViewPager to provide a tab indicator component which give constant feedback as
 * to the user's scroll progress.
 *
 *
 * To use the component, simply add it to your view hierarchy. Then in your activity
 * or fragment call [.setViewPager] providing it the ViewPager this
 * layout is being used for.
 */
class SlidingTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    HorizontalScrollView(context, attrs, defStyle) {
    private var viewPager: ViewPager? = null

    /**
     * Sets the associated view pager. Note that the assumption here is that the pager content
     * (number of tabs and tab titles) does not change after this call has been made.
     */
    fun setViewPager(viewPager: ViewPager?) {
        // Old tabs are cleared and the listener is taken off the previous pager before the
        // reference is replaced, so the old pager stops driving this view. A null pager leaves the
        // strip empty.
        tabStrip.removeAllViews()
        this.viewPager?.removeOnPageChangeListener(pagerListener)
        this.viewPager = viewPager
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(pagerListener)
            populateTabStrip()
        }
    }

    private var pageChangeListener: ViewPager.OnPageChangeListener? = null
    private val pagerListener = PageChangeListener()
    private val tabStrip: TabStrip
    private val edgePadding = DisplayUtils.dpToPx(4)
    private var tabGapPx = 0
    /**
     * Pixels taken off the current tab's scroll offset while offset adjustment is enabled. It is
     * reset to 0 when a drag settles on a page other than currentPosition.
     */
    private var scrollOffset = 0
    private var currentPosition = 0
    private var offsetAdjustEnabled = false
    private var offsetAdjustPending = false
    /**
     * Holds the last inflated tab's text view. It stays null when default TextView tabs are used.
     */
    private var lastTabText: TextView? = null
    private var tabLayoutRes = 0
    private var tabTextViewId = 0
    private var selectedTextColor = 0
    /**
     * Index whose tab currently has the selected color. onPageScrolled blends colors starting from
     * this tab.
     */
    private var selectedPage = 0
    private var unselectedTextColor = 0
    private fun isCurrent(position: Int): Boolean {
        return position == currentPosition
    }

    /**
     * A tab with empty text is dimmed through alpha (1 selected, 0.5 others) rather than
     * recolored. Tabs that have no TextView are skipped.
     */
    private fun setTabFonts(selected: Int) {
        // set selected tab text color
        for (i in 0 until tabStrip.childCount) {
            val textView = tabStrip.getChildAt(i).findViewById<TextView>(tabTextViewId)
                ?: (tabStrip.getChildAt(i) as? TextView) ?: continue
            if (TextUtils.isEmpty(textView.text)) {
                if (selected == i) {
                    textView.alpha = 1f
                } else {
                    textView.alpha = 0.5f
                }
            } else {
                if (selected == i) {
                    textView.setTextColor(selectedTextColor)
                } else {
                    textView.setTextColor(unselectedTextColor)
                }
            }
        }
    }

    /** The tab's text view; a default tab (no tab layout, id 0) is the TextView itself. */
    private fun tabText(i: Int): TextView? =
        tabStrip.getChildAt(i)?.let { it.findViewById<TextView>(tabTextViewId) ?: it as? TextView }

    private fun isBeforeCurrent(position: Int): Boolean {
        return position == currentPosition - 1
    }

    fun setOnPageChangeListener(listener: ViewPager.OnPageChangeListener) {
        pageChangeListener = listener
    }

    fun setSelectedTextColor(color: Int) {
        selectedTextColor = color
    }

    private fun createDefaultTabView(context: Context): TextView {
        val textView = TextView(context)
        textView.gravity = Gravity.CENTER
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        textView.typeface = Typeface.DEFAULT_BOLD
        val outValue = TypedValue()
        getContext().theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
        textView.setBackgroundResource(outValue.resourceId)
        textView.isAllCaps = true
        val padding = (16 * resources.displayMetrics.density).toInt()
        textView.setPadding(padding, padding, padding, padding)
        return textView
    }

    /**
     * Does nothing if there is no pager or adapter. Each page gets the inflated custom layout when
     * tabLayoutRes is nonzero, otherwise a default TextView. Its title goes into whichever
     * TextView is found. All tabs share one click listener.
     */
    private fun populateTabStrip() {
        var tabView: View?
        val adapter = viewPager?.adapter ?: return
        val tabClickListener = TabClickListener()
        for (i in 0 until adapter.count) {
            var textView: TextView? = null
            tabView = null
            if (tabLayoutRes != 0) {
                tabView = LayoutInflater.from(context).inflate(tabLayoutRes, tabStrip, false)
                textView = tabView.findViewById(tabTextViewId)
                lastTabText = tabView.findViewById(tabTextViewId)
            }
            if (tabView == null) {
                tabView = createDefaultTabView(context)
            }
            if (textView == null && tabView is TextView) {
                textView = tabView
            }
            if (textView != null) {
                textView.text = adapter.getPageTitle(i)
            }
            tabView.setOnClickListener(tabClickListener)
            tabStrip.addView(tabView)
        }
        tabStrip.setPadding(edgePadding, 0, edgePadding, 0)
        // The pager may already be on a later page, so initial colors follow its current item
        // rather than tab 0.
        selectedPage = viewPager?.getCurrentItem() ?: 0
        setTabFonts(selectedPage);
    }

    private fun scrollToTab(tabIndex: Int, positionOffset: Int) {
        val tabStripChildCount = tabStrip.childCount
        // Out-of-range indexes return early, so callers can pass pager positions without checking
        // them first.
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return
        }
        val selectedChild = tabStrip.getChildAt(tabIndex) ?: return
        val count = if (viewPager != null && viewPager!!.adapter != null)
            viewPager!!.adapter!!.count
        else
            0
        val width = width
        var left = selectedChild.left + positionOffset
        // For the last tab, the view's width is added so the scroll reaches the far end.
        // HorizontalScrollView clamps scrollTo to its child's bounds.
        if (tabIndex == count - 1) {
            left += width
        } else if (tabIndex < 0 && positionOffset <= 0) {
            // before the first tab: no adjustment
        } else {
            // Leaves a margin before the tab. For example, left 300, offset 50, tabGapPx 16 and
            // edgePadding 8 give scrollTo(342).
            left -= tabGapPx - edgePadding
        }
        scrollTo(left, 0)
    }

    /**
     * The tab just before currentPosition gets no extra offset. The current tab loses scrollOffset
     * scaled by the remaining fraction. For example, offset 60, scrollOffset 100 and
     * positionOffset 0.25 give 60 - 75 = -15.
     */
    private fun isAdjustedOffset(position: Int, offset: Int, positionOffset: Float): Int {
        var result = offset
        if (isBeforeCurrent(position)) {
            result = 0
        } else if (isCurrent(position)) {
            result -= (scrollOffset * (1 - positionOffset)).toInt()
        }
        return result
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Scrolls to the current item once attached, because a scroll position set before layout
        // would not be kept.
        if (viewPager != null) {
            scrollToTab(viewPager!!.currentItem, 0)
        }
    }

    private inner class TabClickListener : OnClickListener {
        override fun onClick(v: View) {
            for (i in 0 until tabStrip.childCount) {
                // Identity comparison finds the clicked tab's index. Setting currentItem then
                // fires the pager callbacks, which update the indicator and colors.
                if (v === tabStrip.getChildAt(i)) {
                    (viewPager ?: return).currentItem = i
                    return
                }
            }
        }
    }

    private inner class PageChangeListener : ViewPager.OnPageChangeListener {
        private var scrollState = 0
        override fun onPageScrollStateChanged(state: Int) {
            scrollState = state
            // State 1 is ViewPager's dragging state and 0 its idle state. A drag marks an
            // adjustment as pending, and when the drag comes to rest on another page the
            // adjustment is switched off.
            if (offsetAdjustEnabled && state == 1) {
                offsetAdjustPending = true
            }
            if (offsetAdjustPending && state == 0) {
                val isAtCurrent = viewPager?.getCurrentItem() == currentPosition
                if (!isAtCurrent) {
                    offsetAdjustEnabled = false
                    scrollOffset = 0
                }
            }
            pageChangeListener?.onPageScrollStateChanged(state)
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            val tabStripChildCount = tabStrip.childCount
            if (tabStripChildCount == 0 || position < 0 || position >= tabStripChildCount) {
                return
            }
            tabStrip.setIndicatorPosition(position, positionOffset)
            val selectedTitle: View? = tabStrip.getChildAt(position)
            // The scroll follows the fraction of the tab width that has been swiped, for example
            // 0.5 × 200 px = 100 px.
            var extraOffset = if (selectedTitle != null) (positionOffset * selectedTitle.width).toInt() else 0
            if (offsetAdjustEnabled) {
                extraOffset = isAdjustedOffset(position, extraOffset, positionOffset)
            }
            // The scroll is posted to run after the pager's current callback returns, not applied
            // during it.
            viewPager?.post { scrollToTab(position, extraOffset) }
            pageChangeListener?.onPageScrolled(position, positionOffset, positionOffsetPixels)
            // blend the text colors of the tabs taking part in the scroll
            val from: TextView = tabText(selectedPage) ?: return
            // Swiping toward the next tab: blendARGB with ratio 0 gives selectedTextColor, so at
            // offset 0.3 the outgoing tab is 30% of the way to unselected and the incoming tab
            // 70%.
            if (selectedPage == position && position < tabStrip.childCount - 1) {
                val to: TextView = tabText(position + 1) ?: return
                from.setTextColor(ColorUtils.blendARGB(selectedTextColor, unselectedTextColor, positionOffset))
                to.setTextColor(ColorUtils.blendARGB(selectedTextColor, unselectedTextColor, 1 - positionOffset))

            } else if (selectedPage == position + 1) {
                val to: TextView = tabText(position) ?: return
                from.setTextColor(ColorUtils.blendARGB(selectedTextColor, unselectedTextColor, 1 - positionOffset))
                to.setTextColor(ColorUtils.blendARGB(selectedTextColor, unselectedTextColor, positionOffset))
            }
        }

        override fun onPageSelected(position: Int) {
            // Only when no scroll is in progress are the indicator and scroll moved straight to
            // the page. During a drag or settle, onPageScrolled keeps them in step.
            if (scrollState == 0) {
                tabStrip.setIndicatorPosition(position, 0f)
                viewPager?.post { scrollToTab(position, 0) }
            }
            setTabFonts(position)
            // Updated after setTabFonts so that later blending starts from the newly selected tab.
            selectedPage = position
            pageChangeListener?.onPageSelected(position)
        }
    }

    /**
     * Supplies the indicator color for a tab position.
     */
    interface TabColorizer {
        /**
         * @return the color of the indicator used when `position` is selected.
         */
        fun getIndicatorColor(position: Int): Int
    }

    companion object {}

    init {
        isHorizontalScrollBarEnabled = false
        isFillViewport = true
        tabGapPx = (resources.displayMetrics.density * 8).toInt()
        tabStrip = TabStrip(context)
        attrs?.apply {
            // Attributes are read by index within the SlidingTabLayout styleable. The array is
            // recycled in finally, even if a lookup throws.
            val a: TypedArray = context.theme.obtainStyledAttributes(
                    attrs,
                    R.styleable.SlidingTabLayout,
                    defStyle,
                    0)
            try {
                if (a.getBoolean(3, false)) {
                    tabStrip.distributeEvenly()
                }
                val tabColorResId: Int = a.getResourceId(4, 0)
                if (tabColorResId != 0) {
                    tabStrip.setSelectedIndicatorColors(ResourcesCompat.getColor(context.resources, tabColorResId, context.theme))
                }
                // Without attrs these lines do not run: tabLayoutRes stays 0, so default TextView
                // tabs are built, and unselectedTextColor stays 0.
                tabLayoutRes = a.getResourceId(0, R.layout.tabview)
                tabTextViewId = a.getResourceId(1, R.id.tab_text)
                unselectedTextColor = a.getColor(2, ContextCompat.getColor(context, R.color.white_transparent_light))
            } finally {
                a.recycle()
            }
        }
        // Set after the attributes are read, so the selected color is white in every case.
        selectedTextColor = ContextCompat.getColor(context, R.color.white)
        // The strip is this scroll view's only child and holds all tab views.
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }
}
