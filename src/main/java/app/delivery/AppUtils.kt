/*
 * Stateless helpers for deliveries: a country logo lookup, country checks, image URL building,
 * household situation items, and the nested DateUtils2 for delivery-window times. Date strings are
 * parsed in two ways. parseDateTime goes through the shared DateTimeUtils parser into the default
 * zone. The day checks use Joda's own ISO parsing instead.
 */
package app.delivery

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.provider.CalendarContract
import app.ui.DateTimeUtils
import com.raltarel.android.R
import com.raltarel.android.model.ImageExtension
import com.raltarel.android.model.ImageNamespace
import com.raltarel.android.model.household.HouseholdDetails
import com.raltarel.android.model.household.SituationItem
import extensions.isToday
import extensions.isTomorrow
import extensions.isYesterday
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormatter
import timber.log.Timber
import java.util.Locale

object AppUtils {
    /**
     * Always returns four items in the order adults, children, dogs, cats, which differs from the
     * parameter order where cats come before dogs.
     */
    private fun buildSituationItems(
        adults: Int,
        children: Int,
        cats: Int,
        dogs: Int
    ): List<SituationItem> {
        val situationItems = ArrayList<SituationItem>(4)
        situationItems.add(SituationItem(SituationItem.Type.TYPE_ADULTS, adults))
        situationItems.add(SituationItem(SituationItem.Type.TYPE_CHILDREN, children))
        situationItems.add(SituationItem(SituationItem.Type.TYPE_DOGS, dogs))
        situationItems.add(SituationItem(SituationItem.Type.TYPE_CATS, cats))
        return situationItems
    }

    @JvmStatic
    fun getLogoResId(country: String?, context: Context): Int {
        val logoName: String?
        if (country != null) {
            logoName = country.toLowerCase(Locale.ENGLISH)
        } else {
            logoName = null
        }
        // A null country gives the name "ic_logo_null". getIdentifier returns 0 when no drawable
        // has that name, so any miss takes the fallback below.
        val resId =
            context.resources.getIdentifier("ic_logo_" + logoName, "drawable", context.packageName)
        // Falls back to the default logo drawable
        return if (resId > 0) resId else 2131231128
    }

    @JvmStatic
    fun isGermanCountry(country: String?): Boolean {
        return country != null && country.equals("DE", ignoreCase = true)
    }

    @JvmStatic
    fun isFrenchCountry(country: String?): Boolean {
        return country != null && country.equals("FR", ignoreCase = true)
    }

    fun buildImageUrl(basePath: String?, formattedSize: String, imageId: String, imageExtension: ImageExtension, namespace: ImageNamespace?): String {
        // With size "s1", id "42", and a null basePath and namespace, the null segments are
        // dropped and the result is "42/s1." followed by the lower-cased extension constant name.
        val fileName = "$formattedSize.${imageExtension.name.toLowerCase(Locale.ENGLISH)}"
        val segments = listOfNotNull(basePath, namespace?.value, imageId, fileName)
        return segments.joinToString("/")
    }

    fun getSituationItems(details: HouseholdDetails?): List<SituationItem> {
        return if (details == null)
            buildSituationItems(0, 0, 0, 0)
        else
            buildSituationItems(details.adults, details.children, details.cats, details.dogs)
    }

    class ProductIdPair(val product: Int, val count: Int, private val productIds: List<String>) :
        Triple<Int, Int, List<String>>(product, count, productIds)

    object DateUtils2 {
        private val dateTimeFormatter: DateTimeFormatter = DateTimeUtils.parser

        fun formatTimeString(time: String?): String {
            return time?.let { formatTime(parseDateTime(time)) } ?: ""
        }

        fun formatTime(date: DateTime): String {
            val min = date.minuteOfHour
            val hour = date.hourOfDay

            // Pads each part to two digits on the 24-hour clock, so 9:05 becomes "09:05".
            val minText = if (min >= 10) min.toString() else "0$min"
            val hourText = if (hour >= 10) hour.toString() else "0$hour"

            return "$hourText:$minText"
        }

        /**
         * Parses without a zone through the shared parser, then places that local time in the
         * default zone; malformed input throws.
         */
        fun parseDateTime(dateString: String): DateTime =
            dateTimeFormatter.parseLocalDateTime(dateString).toDateTime()

        /**
         * Uses ISO parsing via DateTime.parse, not the shared parser; null gives false, while a
         * malformed string throws.
         */
        fun isAvailableDay(dateTimeString: String?): Boolean =
            dateTimeString?.run(DateTime::parse)?.run(DateTime::isToday) ?: false

        fun isFullDay(dateTimeString: String?): Boolean =
            dateTimeString?.run(DateTime::parse)?.run(DateTime::isTomorrow) ?: false

        /**
         * Both bounds are midnights, today and seven days on, so the current time of day plays no
         * part; how the ends count is left to DateTimeUtils.isBetween.
         */
        fun isDeliverableWithinWeek(windowStart: String): Boolean {
            val date = DateTime.parse(windowStart)
            val today = DateTime.now().withTimeAtStartOfDay()
            val oneWeekFromToday = today.plusDays(7)
            return DateTimeUtils.isBetween(date, today, oneWeekFromToday)
        }

        fun addCalendarEvent(
            context: Context,
            windowStart: String,
            windowEnd: String
        ) {
            // Malformed strings throw here, before any intent is built, and that exception is not
            // caught below.
            val eventStart = parseDateTime(windowStart)
            val eventEnd = parseDateTime(windowEnd)

            val calendarIntent = Intent(Intent.ACTION_INSERT).apply {
                type = "vnd.android.cursor.item/event"
                putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, eventStart.millis)
                putExtra(CalendarContract.EXTRA_EVENT_END_TIME, eventEnd.millis)
                putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false)
                putExtra(CalendarContract.Events.TITLE, context.getString(R.string.app_name))
                putExtra(CalendarContract.Events.DESCRIPTION, context.getString(R.string.app_name))
            }

            // If no app can handle the intent, the failure is only logged and the method returns
            // normally.
            try {
                context.startActivity(calendarIntent)
            } catch (e: ActivityNotFoundException) {
                Timber.e(e, "Unable to configure delivery calendar event.")
            }
        }

        fun isCancellable(deadline: String?): Boolean =
            deadline?.run(DateTime::parse)?.run(DateTime::isYesterday) ?: false
    }
}
