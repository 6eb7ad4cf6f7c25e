/*
 * Puts the window from isBlackFridayPeriod, which ends the day before the parent's Christmas
 * window begins, ahead of the parent's choices for the empty-basket and truck images. Outside that
 * window, and for the other positions and the layout, the parent's logic decides.
 */
package app.order.banner

import com.raltarel.android.R
import extensions.isBetweenDays
import org.joda.time.DateTime

class HolidayBannerSource : DefaultBannerSource() {

    override fun getEmptyBasketImage(): Int =
        if (isBlackFridayPeriod()) {
            R.drawable.img_shopping_cart_peter_black_friday
        } else {
            super.getEmptyBasketImage()
        }

    override fun getTruckImage(): Int =
        if (isBlackFridayPeriod()) {
            R.drawable.img_truck_black_friday
        } else {
            super.getTruckImage()
        }

    private fun isBlackFridayPeriod(): Boolean {
        val startOfBlackFridaySeason = DateTime().withDate(DateTime.now().year, 11, 17)
        val endOfBlackFridaySeason = DateTime().withDate(DateTime.now().year, 12, 5)
        return DateTime.now().isBetweenDays(startOfBlackFridaySeason, endOfBlackFridaySeason)
    }
}
