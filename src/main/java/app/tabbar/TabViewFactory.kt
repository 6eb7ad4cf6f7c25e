/*
 * Builds a configured TabView from a bootstrap Tab description. createTab gives the tab
 * equal-weight layout params, an id and accessibility text, and prepares icon and title colour
 * state lists. Cart tabs get a basket icon view, and all other tabs get a bound icon. It then lays
 * out the contents and only after that adds decorator badges, because badges attach to the
 * laid-out icon and tab. The companion holds the Base64 decoding and drawable lookups that TabView
 * also uses when it rebinds icons.
 */
package app.tabbar

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import app.badge.CartBadgeLayout
import app.badge.UnreadBadgeView
import app.delivery.DisplayUtils
import app.scheduling.ColorResolver
import basket.BasketIconView
import com.raltarel.android.R
import com.raltarel.android.model.Message
import com.raltarel.android.model.bootstrap.ColorConfig
import com.raltarel.android.model.bootstrap.PresetIcon
import com.raltarel.android.model.bootstrap.Tab
import com.raltarel.android.model.bootstrap.TabDecorator
import com.raltarel.android.model.bootstrap.TabDecoratorType
import com.raltarel.android.model.bootstrap.TabType

class TabViewFactory(private val colorConverter: ColorResolver) {
    fun createTab(context: Context, tab: Tab): TabView {
        val tabView = TabView(context)
        // Zero width with weight 1 makes every tab in a horizontal LinearLayout take an equal
        // share of the width.
        val layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
        layoutParams.gravity = Gravity.FILL_HORIZONTAL
        tabView.setLayoutParams(layoutParams)
        tabView.tab = tab
        // Each tab gets a fresh id, and addBasketBadge connects the price badge to this id.
        tabView.setId(View.generateViewId())
        tabView.contentDescription = tab.accessibility.hint
        val iconColors = createIconColors(context, tab)
        // A title is always set, possibly empty, so layoutTabContents always adds a title view.
        tabView.setTitleAndColors(resolveTitle(tab), createTitleColors(context, tab))
        when (tab.tabType) {
            // Cart tabs get a BasketIconView configured from the icon config and skip bindIcon's
            // icon resolution. The tint is always applied to it.
            TabType.CART -> {
                val basketView = BasketIconView(context)
                basketView.setIconConfig(tab.iconConfig)
                tabView.setIconView(basketView, iconColors)
            }
            else -> {
                val firstIcon = tab.iconConfig.icons.firstOrNull()
                tabView.bindIcon(firstIcon, iconColors)
            }
        }
        // This must run before decorators, because the badges attach to the icon id and edges set
        // up here.
        tabView.layoutTabContents()
        // smallMargin comes from the raw tab.title, not the resolved title. A title given only in
        // titleConfig therefore gets the large badge margin.
        tab.tabDecorators?.forEach { decorator ->
            applyDecorator(context, decorator, tabView, !tab.title.isNullOrEmpty(), decorator.displayPositionsToNotify)
        }
        return tabView
    }

    private fun applyDecorator(
            context: Context,
            decorator: TabDecorator,
            tabView: TabView,
            shouldHaveTitle: Boolean,
            displayPositionsToNotify: List<Message.DisplayPosition?>?
    ) {
        when (decorator.type) {
            // A notification badge is added only when there is at least one display position to
            // watch. It is 12dp square and sits 14dp from the icon centre at 45 degrees, towards
            // the upper right.
            TabDecoratorType.NOTIFICATION -> if (displayPositionsToNotify != null && displayPositionsToNotify.isNotEmpty()) {
                val notificationBadgeView = UnreadBadgeView(context)
                notificationBadgeView.displayPositionsToNotify = displayPositionsToNotify
                tabView.addBadgeView(notificationBadgeView, iconSize, 45f, labelSize)
            }
            // The price balloon becomes a basket badge anchored at the tab's top-start corner.
            TabDecoratorType.PRICE_BALLOON -> tabView.addBasketBadge(CartBadgeLayout(context), smallMargin = shouldHaveTitle)
            else -> {}
        }
    }

    /**
     * The two entries for the disabled and unselected states both use configColor. The two for the
     * pressed and selected states use configHighlightColor.
     */
    private fun createIconColors(context: Context, tab: Tab): ColorStateList {
        val iconConfig = tab.iconConfig
        val normalColor = colorConverter.resolveColor(context, iconConfig.configColor)
        val normalHighlightColor = colorConverter.resolveColor(context, iconConfig.configColor)
        val selectedColor = colorConverter.resolveColor(context, iconConfig.configHighlightColor)
        val selectedHighlightColor = colorConverter.resolveColor(context, iconConfig.configHighlightColor)
        return ColorStateList(stateSets, intArrayOf(normalColor, normalHighlightColor, selectedColor, selectedHighlightColor))
    }

    private fun resolveTitle(tab: Tab): String {
        // The titleConfig title comes first, then tab.title, then an empty string.
        return tab.titleConfig?.title ?: tab.title ?: ""
    }

    private fun createTitleColors(context: Context, tab: Tab): ColorStateList {
        // With no title config, the title takes the same colours as the icon, since both configs
        // serve as a ColorConfig.
        val titleConfig: ColorConfig = tab.titleConfig ?: tab.iconConfig
        val normalColor = colorConverter.resolveColor(context, titleConfig.configColor)
        val normalHighlightColor = colorConverter.resolveColor(context, titleConfig.configColor)
        val selectedColor = colorConverter.resolveColor(context, titleConfig.configHighlightColor)
        val selectedHighlightColor = colorConverter.resolveColor(context, titleConfig.configHighlightColor)
        return ColorStateList(stateSets, intArrayOf(normalColor, normalHighlightColor, selectedColor, selectedHighlightColor))
    }

    companion object {
        private val iconSize = DisplayUtils.dpToPx(14)
        private val labelSize = DisplayUtils.dpToPx(12)
        /**
         * ColorStateList uses the first entry whose states match. A disabled tab gets the normal
         * colour, and so does an enabled unselected one. A selected tab, whether pressed or not,
         * gets the highlight colour.
         */
        private val stateSets = arrayOf(
                intArrayOf(-android.R.attr.state_enabled),
                intArrayOf(-android.R.attr.state_selected),
                intArrayOf(android.R.attr.state_pressed),
                intArrayOf(android.R.attr.state_selected)
        )

        /**
         * Returns null for null input or text that is not valid Base64. Otherwise it returns what
         * BitmapFactory produces, which is null when the bytes are not a decodable image.
         */
        fun decodeBase64Bitmap(str: String?): Bitmap? {
            if (str == null) {
                return null
            }
            val bytes = try {
                Base64.decode(str, Base64.DEFAULT)
            } catch (e: IllegalArgumentException) {
                return null
            }
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        }

        @DrawableRes
        fun iconForTabType(tabType: TabType): Int? {
            return when (tabType) {
                TabType.CART -> R.drawable.ic_tab_bar_basket
                TabType.LEGACY_SEARCH -> R.drawable.ic_tab_bar_search
                else -> null
            }
        }

        @DrawableRes
        fun presetIconRes(presetIcon: PresetIcon?): Int? {
            return when (presetIcon) {
                PresetIcon.ACTIVE_PROMO -> R.drawable.ic_active_promo_icon
                PresetIcon.BASKET -> R.drawable.ic_tab_bar_basket
                PresetIcon.BASKET_2 -> R.drawable.ic_basket_2
                PresetIcon.CHECKMARK -> R.drawable.ic_checkmark
                PresetIcon.EPV -> R.drawable.ic_tab_bar_epv
                PresetIcon.EPV_2 -> R.drawable.ic_epv_2
                PresetIcon.POT -> R.drawable.ic_pot
                PresetIcon.PROFILE -> R.drawable.ic_profile
                PresetIcon.PROMO -> R.drawable.ic_promo_icon
                PresetIcon.ROCKET -> R.drawable.ic_tab_bar_rocket
                PresetIcon.ROCKET_2 -> R.drawable.ic_rocket_2
                PresetIcon.SEARCH -> R.drawable.ic_tab_bar_search
                PresetIcon.SEARCH_2 -> R.drawable.ic_search_2
                PresetIcon.STOREFRONT -> R.drawable.ic_storefront
                PresetIcon.STOREFRONT_2 -> R.drawable.ic_storefront_2
                PresetIcon.TROLLEY -> R.drawable.ic_tab_bar_cart
                PresetIcon.TROLLEY_2 -> R.drawable.ic_trolley_2
                else -> null
            }
        }
    }
}
