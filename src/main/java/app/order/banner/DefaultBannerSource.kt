/*
 * Picks seasonal drawable and layout resource ids from the current clock. getImageResId sends each
 * BannerPosition to its own picker. Each picker tests date windows built from the current year: a
 * winter window for the layout, a Christmas window, and a period around the date that
 * calculateEaster returns. The truck, radar-cart and empty-basket pickers are open, so a subclass
 * can put its own window ahead of these.
 */
package app.order.banner

import app.ui.DateTimeUtils
import com.raltarel.android.R
import extensions.isBetweenDays
import kotlin.math.floor
import org.joda.time.DateTime

open class DefaultBannerSource : BannerSource {

    override fun getImageResId(position: BannerSource.BannerPosition): Int {
        return when(position) {
            BannerSource.BannerPosition.TRUCK -> getTruckImage()
            BannerSource.BannerPosition.RADAR_CART -> getRadarCartImage()
            BannerSource.BannerPosition.EMPTY_BASKET -> getEmptyBasketImage()
            BannerSource.BannerPosition.ADD_TO_ORDER -> getAddToOrderImage()
        }
    }

    override fun getLayoutResId(): Int {
        return if (isWinterSeason()) {
            R.layout.include_splash_loading_screen_winter
        } else {
            R.layout.include_splash_loading_screen
        }
    }

    private fun isWinterSeason(): Boolean {
        val now = DateTime.now()
        // DateTime() is now, so withDate keeps the current time of day on each bound instead of
        // midnight.
        val startOfWinterSeason = (DateTime().withDate(now.year, 12, 6))
        val endOfWinterSeason = (DateTime().withDate(now.year, 12, 31))
        val firstOfTheYear = (DateTime().withDate(now.year, 1, 1))
        // The first day of the year is passed as both bounds, so the window can carry past the
        // year end, which two bounds inside one year cannot express.
        return now.isBetweenDays(startOfWinterSeason, endOfWinterSeason) || now.isBetweenDays(firstOfTheYear, firstOfTheYear)
    }

    protected open fun getTruckImage(): Int {
        return when {
            // The Easter check comes before Christmas here, while the basket and add-to-order
            // pickers test Christmas first; the order matters only if both windows hold at once.
            isSpecialPeriod() -> R.drawable.img_truck_easter
            isChristmasSeason() -> R.drawable.img_truck_christmas
            else -> R.drawable.img_truck_01
        }
    }

    protected open fun getRadarCartImage(): Int {
        return if (isSpecialPeriod()) {
            R.drawable.ic_painted_eggs
        } else {
            R.drawable.img_cart
        }
    }

    open fun getEmptyBasketImage(): Int {
        return when {
            isChristmasSeason() -> R.drawable.img_shopping_cart_peter_christmas
            isSpecialPeriod() -> R.drawable.img_shopping_cart_peter_easter
            else -> R.drawable.img_shopping_cart_peter
        }
    }

    private fun getAddToOrderImage(): Int {
        return when {
            isChristmasSeason() -> R.drawable.img_add_to_delivery_peter_christmas
            isSpecialPeriod() -> R.drawable.img_add_to_delivery_peter_easter
            else -> R.drawable.img_add_to_delivery_peter
        }
    }

    private fun isChristmasSeason(): Boolean {
        val startOfChristmasSeason = DateTime().withDate(DateTime.now().year, 12, 6)
        val endOfChristmasSeason = DateTime().withDate(DateTime.now().year, 12, 26)
        return DateTime.now().isBetweenDays(startOfChristmasSeason, endOfChristmasSeason)
    }

    private fun isSpecialPeriod(): Boolean {
        val easterFriday = calculateEaster()
        // The window runs from midnight 13 days before the calculated date to the end of the day
        // after it; millisOfDay().withMaximumValue() sets the last millisecond of that day.
        val startDate = easterFriday.minusDays(13).withTimeAtStartOfDay()
        val endDate = easterFriday.plusDays(1).millisOfDay().withMaximumValue()
        return DateTime.now().isBetweenDays(startDate, endDate)
    }

    fun calculateEaster(): DateTime {
        val currentYear = DateTime.now().year
        // Gregorian computus on the current year in Double arithmetic, with floor standing in for
        // integer division.
        val a = currentYear % 19
        val b = floor(currentYear / 100.0)
        val c = currentYear % 100
        val d = floor(b / 4.0)
        val e = b - floor((b + 8) / 25.0)
        val f = (19 * a + b - d - floor((e + 1) / 3.0) + 15) % 30
        val g = floor(c / 4.0)
        val h = c % 4
        val i = (32 + 2 * (b % 4) + 2 * g - f - h) % 7
        // k packs month and day as month * 31 + day - 1; for example, k = 100 gives month 3 (100 /
        // 31 floored) and day 8 (100 % 31 + 1).
        val k = f + i - 7 * floor((a + 11 * f + 22 * i) / 451.0) + 114
        val month = floor(k / 31.0).toInt()
        val day = floor((k % 31) + 1).toInt()

        // withZone keeps the same instant and changes only the zone, so midnight in the default
        // zone may not read as midnight in DateTimeUtils.amsterdamZone.
        return DateTime()
            .withDate(currentYear, month, day)
            .withTime(0, 0, 0, 0)
            .withZone(DateTimeUtils.amsterdamZone)
    }
}
