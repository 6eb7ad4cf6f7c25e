/*
 * A ConstraintLayout cell for one tab that holds an optional icon, an optional title and any
 * badges. Assign tab first, because it is lateinit and is read by icon fallbacks, selection and
 * accessibility. Next, set or bind the icon and set the title with its colours, then call
 * layoutTabContents once to add and constrain the children. Add badges after that, because they
 * are anchored to the icon's id or to the tab edges. Selecting and deselecting swap the icon
 * through bindIcon, reusing the stored tint list.
 */
package app.tabbar

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.badge.CartBadgeLayout
import app.delivery.DisplayUtils
import app.delivery.TypefaceCache
import basket.OnMeasuredListener
import com.raltarel.android.R
import com.raltarel.android.model.bootstrap.Base64TabIcon
import com.raltarel.android.model.bootstrap.PresetTabIcon
import com.raltarel.android.model.bootstrap.Tab
import com.raltarel.android.model.bootstrap.TabIcon

class TabView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Null until setIconView runs, and layoutTabContents adds an icon only when this is set.
     */
    private var iconView: ImageView? = null
    /**
     * Generated once in init and given to whatever icon view layoutTabContents adds. Badges and
     * the title reference this stable id.
     */
    private val iconViewId: Int
    /**
     * Kept so that setSelected can rebind icons with the same tint.
     */
    private var iconTintList: ColorStateList? = null
    lateinit var tab: Tab
    /**
     * When this is null, layoutTabContents adds no title view.
     */
    private var title: String? = null
    private var titleColorList: ColorStateList? = null

    /**
     * Places the badge on a circle around the icon using ConstraintLayout circular positioning,
     * with radius in pixels and angle in degrees. The icon is referenced through iconViewId.
     */
    fun addBadgeView(badgeView: View, radius: Int, angle: Float, size: Int) {
        badgeView.id = View.generateViewId()
        badgeView.layoutParams = LayoutParams(size, size)
        addView(badgeView)
        val constraintSet = ConstraintSet()
        // Cloning copies the constraints of the existing children, so applyTo keeps them while
        // adding the new one.
        constraintSet.clone(this)
        constraintSet.constrainCircle(badgeView.id, iconViewId, radius, angle)
        constraintSet.applyTo(this)
    }

    /**
     * Connects the basket badge to the top and start of this tab's own id, with a 6dp top margin
     * when smallMargin is set and 8dp otherwise. Once the badge is measured, its start margin is
     * reset around the middle of the tab.
     */
    fun addBasketBadge(badgeView: CartBadgeLayout, size: Int = LayoutParams.WRAP_CONTENT, smallMargin: Boolean) {
        badgeView.id = View.generateViewId()
        badgeView.layoutParams = LayoutParams(size, size)
        addView(badgeView)
        val constraintSet: ConstraintSet = ConstraintSet()
        constraintSet.clone(this)
        constraintSet.connect(badgeView.id, ConstraintSet.TOP, id, ConstraintSet.TOP)
        constraintSet.connect(badgeView.id, ConstraintSet.START, id, ConstraintSet.START)
        if (smallMargin) {
            constraintSet.setMargin(badgeView.id, ConstraintSet.TOP, badgeMarginSmall)
        } else {
            constraintSet.setMargin(badgeView.id, ConstraintSet.TOP, badgeMarginLarge)
        }
        constraintSet.applyTo(this@TabView)
        badgeView.setBasketPriceListener(object : OnMeasuredListener {
            override fun onMeasured() {
                val tabViewWidth = measuredWidth
                val basketViewWidth = badgeView.measuredWidth
                // For example, a tab 200 wide gives middle 100. A 140-wide badge with its price
                // shown gets start margin 100 − 40 = 60, so it ends at 200, the tab's end edge. A
                // narrower badge, or one with the price hidden, starts at 100.
                val middle = tabViewWidth / 2
                // Pull the badge back towards the start when a visible price makes it wider than half the tab
                val margin = if (basketViewWidth > middle &&
                        badgeView.priceBadge.visibility == View.VISIBLE) middle - (badgeView.measuredWidth - middle) else middle
                // A fresh clone is taken on each measurement so the current constraints, including
                // the top margin, are kept.
                val priceConstraintSet = ConstraintSet()
                priceConstraintSet.clone(this@TabView)
                priceConstraintSet.setMargin(badgeView.id, ConstraintSet.START, margin)
                priceConstraintSet.applyTo(this@TabView)
            }
        })
    }

    /**
     * Call this once, after the icon and title are set. Each call adds child views, so calling it
     * again would add the same icon view a second time and create another title.
     */
    fun layoutTabContents() {
        var iconViewRef = iconView
        if (iconViewRef != null) {
            // Gives the icon the id that the title and badges are constrained to.
            iconViewRef.id = iconViewId
            iconViewRef.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            iconViewRef.scaleType = ImageView.ScaleType.CENTER_INSIDE
            addView(iconViewRef)
        }
        var titleViewRef: TextView? = null
        val title = title
        // A title view is created whenever setTitleAndColors has run, even for an empty string.
        if (title != null) {
            titleViewRef = TextView(context)
            titleViewRef.id = View.generateViewId()
            titleViewRef.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            titleViewRef.text = title
            titleViewRef.typeface = TypefaceCache.loadTypeface(R.string.font_inter_medium, titleViewRef.context)
            // The text size is a fixed 10, measured in dip units rather than sp.
            titleViewRef.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)
            val titleColorListRef = titleColorList
            if (titleColorListRef != null) {
                titleViewRef.setTextColor(titleColorListRef)
            }
        }
        if (titleViewRef != null) {
            addView(titleViewRef)
        }
        val constraintSet = ConstraintSet()
        // Cloned only after both children are added, so the set includes them.
        constraintSet.clone(this)
        if (iconViewRef != null) {
            // Connecting all four edges to the parent centres the icon.
            constrainIcon(iconViewRef, constraintSet)
        }
        if (titleViewRef != null) {
            // The title goes below the icon and is centred on the icon's start and end.
            constrainTitle(titleViewRef, constraintSet, iconViewId)
        }
        // Without a title, the icon keeps its four-edge constraints and is simply centred in the
        // tab.
        if (titleViewRef != null) {
            // Icon and title are stacked as a packed vertical chain centred in the tab
            constraintSet.createVerticalChain(
                    ConstraintSet.PARENT_ID, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM,
                    intArrayOf(iconViewId, titleViewRef.id), null, ConstraintSet.CHAIN_PACKED
            )
        }
        constraintSet.applyTo(this)
    }

    /**
     * With applyTint false, any tint is cleared from the image, but the tint list is still stored
     * for later rebinds.
     */
    fun setIconView(imageView: ImageView, iconTint: ColorStateList?, applyTint: Boolean = true) {
        imageView.imageTintList = if (applyTint) iconTint else null
        iconView = imageView
        iconTintList = iconTint
    }

    /**
     * Reuses the current icon view when there is one, so selection changes update the image
     * already in the layout. Otherwise a new ImageView is created, which still needs
     * layoutTabContents to add it. A preset icon uses its resource, falling back to the tab type's
     * default. A Base64 icon uses the decoded bitmap, falling back to the default. A null or other
     * icon uses the default. If nothing resolves, the image is left as it was.
     */
    fun bindIcon(item: TabIcon?, iconTint: ColorStateList?) {
        val imageView = iconView ?: ImageView(context)
        when (item) {
            is PresetTabIcon -> {
                val iconRes: Int? = TabViewFactory.presetIconRes(item.preset)
                        ?: TabViewFactory.iconForTabType(this@TabView.tab.tabType)
                if (iconRes != null) {
                    imageView.setImageResource(iconRes)
                }
            }
            is Base64TabIcon -> {
                val bitmap: Bitmap? = TabViewFactory.decodeBase64Bitmap(item.value)
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap)
                } else {
                    TabViewFactory.iconForTabType(this@TabView.tab.tabType)?.let { imageView.setImageResource(it) }
                }
            }
            else -> {
                TabViewFactory.iconForTabType(this@TabView.tab.tabType)?.let { imageView.setImageResource(it) }
            }
        }
        // Tint is applied unless the icon disallows it, and a null icon counts as allowing tint.
        setIconView(imageView, iconTint, item?.allowTintColor ?: true)
    }

    fun setTitleAndColors(title: String, titleColors: ColorStateList) {
        this.title = title
        titleColorList = titleColors
    }

    override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(info)
        // Exposes the tab's id as the accessibility view id resource name.
        info.viewIdResourceName = tab.id
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(measuredWidth, measuredHeight)
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        // Only tabs with at least one highlight icon swap icons on selection; all others keep
        // their current icon. When selected, the first highlight icon is used. When deselected,
        // the first normal icon is used, and if there is none, bindIcon falls back to the tab type
        // default.
        val highlightIcons: List<TabIcon?>? = tab.iconConfig.highlightIcons
        if (highlightIcons != null && highlightIcons.isNotEmpty()) {
            if (selected) {
                bindIcon(highlightIcons[0], iconTintList)
            } else {
                bindIcon(tab.iconConfig.icons.firstOrNull(), iconTintList)
            }
        }
    }

    private fun constrainIcon(iconView: ImageView, constraintSet: ConstraintSet) {
        constraintSet.connect(iconView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        constraintSet.connect(iconView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        constraintSet.connect(iconView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        constraintSet.connect(iconView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
    }

    private fun constrainTitle(titleView: TextView, constraintSet: ConstraintSet, iconViewId: Int) {
        constraintSet.connect(titleView.id, ConstraintSet.TOP, iconViewId, ConstraintSet.BOTTOM)
        constraintSet.connect(titleView.id, ConstraintSet.START, iconViewId, ConstraintSet.START)
        constraintSet.connect(titleView.id, ConstraintSet.END, iconViewId, ConstraintSet.END)
    }

    companion object {
        /**
         * Converted to pixels once, when the companion is first initialised.
         */
        private val badgeMarginLarge = DisplayUtils.dpToPx(8)
        private val badgeMarginSmall = DisplayUtils.dpToPx(6)
    }

    init {
        iconViewId = View.generateViewId()
    }
}
