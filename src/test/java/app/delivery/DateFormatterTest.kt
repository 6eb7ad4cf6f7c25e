package app.delivery

import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Locale

/** Prices and delivery slot texts as the app writes them. */
@RunWith(RobolectricTestRunner::class)
class DateFormatterTest {
    private val context = RuntimeEnvironment.getApplication()
    private val formatter = DateFormatter(Locale.ENGLISH)

    @Test
    fun pricesFollowTheCountrysCurrencyPlacement() {
        assertEquals("€ 12.05", formatter.formatPrice(1205, "NL", true, false))
        assertEquals("12.05 €", formatter.formatPrice(1205, "DE", true, false))
        assertEquals("-12.05", formatter.formatPrice(-1205, "FR", false, false))
        assertEquals("€ 0.07", formatter.formatPrice(7, "NL", true, true))
        assertEquals("€ 12", formatter.formatPrice(1200, "NL", true, true))
        assertEquals("12 €", formatter.formatPrice(1200, "de", true, true))
        assertEquals("€ 12.00", formatter.formatPrice(1200, null, true, false))

        val split = formatter.splitPrice(-1205)
        assertEquals("-12" to "05", split.first to split.second)
        assertEquals("12.05 €", formatter.formatEuroAmount("12", "05", "FR"))
    }

    @Test
    fun slotTextsNameTheDayRelativeToToday() {
        fun at(day: DateTime, hour: Int) = day.withTime(hour, 0, 0, 0).toString()
        val today = DateTime.now()
        val tomorrow = today.plusDays(1)
        val later = today.plusDays(5)

        assertEquals("Tomorrow, 17:00–18:00", formatter.formatDeliverySlotPicker(context, at(tomorrow, 17), at(tomorrow, 18)))
        assertEquals("Today, 09:00–10:00", formatter.formatDeliverySlotPicker(context, at(today, 9), at(today, 10)))
        assertEquals("yesterday", formatter.formatRelativeDay(context, at(today.minusDays(1), 12), false))
        val day = later.toString("EEE d MMM", Locale.ENGLISH)
        assertEquals("$day, 20:00–21:00", formatter.formatDeliverySlotPicker(context, at(later, 20), at(later, 21)))
        assertEquals(later.toString("EEEE", Locale.ENGLISH), formatter.formatWeekday(context, at(later, 20)))
        assertEquals("Tomorrow", formatter.formatWeekday(context, at(tomorrow, 20)))
    }
}
