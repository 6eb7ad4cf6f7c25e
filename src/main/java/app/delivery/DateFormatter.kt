/*
 * Turns date strings and cent amounts into display text, using the locale given at construction.
 * The day and slot methods share one path: formatRelativeDay picks a string resource by checking
 * the date against the AppUtils.DateUtils2 tests in a fixed order. formatDateTime then parses the
 * date with the shared parser and formats the result as epoch millis into that resource. The slot
 * methods insert that day label together with the parsed start and end millis into a larger format
 * resource. The price methods split a signed cent count into a sign, whole units and a remainder.
 */
package app.delivery

import android.content.Context
import android.util.Pair
import androidx.annotation.StringRes
import app.ui.DateTimeUtils
import com.raltarel.android.R
import com.raltarel.android.model.slot.DeliverySlot
import org.joda.time.format.DateTimeFormat
import java.text.DecimalFormat
import java.util.Locale

class DateFormatter(
    private val locale: Locale
) {

    /**
     * Every format call goes through this helper, so number and date conversions follow the
     * constructor locale instead of the device default.
     */
    private fun String.formatPattern(vararg args: Any?) = String.format(locale, this, *args)

    fun formatIsoDate(isoDateString: String, pattern: String, locale: Locale): String {
        // Uses the locale argument, not the class field; the pattern is a Joda pattern, so "EEEE"
        // yields the full weekday name.
        return AppUtils.DateUtils2.parseDateTime(isoDateString).toString(DateTimeFormat.forPattern(pattern).withLocale(locale))
    }

    fun formatWeekday(context: Context, date: String?): String {
        // The first matching check wins; a null date that passes no check reaches formatIsoDate as
        // an empty string.
        return when {
            AppUtils.DateUtils2.isAvailableDay(date) -> ""
            AppUtils.DateUtils2.isFullDay(date) -> context.getString(R.string.Generic_DateTime_Tomorrow_Value_COPY).capitalize()
            else -> formatIsoDate(date.orEmpty(), "EEEE", locale)
        }
    }

    fun formatRelativeDay(context: Context, date: String?, capitalizeFirstChar: Boolean,
                          @StringRes dayResId: Int = R.string.Format_Delivery_Slot_Day_Month): String {
        // The checks run in this order and the first match chooses the resource; each resource
        // later receives a single millis argument as its only format argument.
        val pattern = context.getString(when {
            AppUtils.DateUtils2.isCancellable(date) -> R.string.Generic_DateTime_Yesterday_Value_COPY
            AppUtils.DateUtils2.isAvailableDay(date) -> R.string.Generic_DateTime_Today_Value_COPY
            AppUtils.DateUtils2.isFullDay(date) -> R.string.Generic_DateTime_Tomorrow_Value_COPY
            else -> dayResId
        })

        // The trailing "." is removed before the optional capitalization.
        return date.formatDateTime(pattern, capitalizeFirstChar)
    }

    fun formatDeliverySlot(context: Context, slot: DeliverySlot, capitalizeFirstChar: Boolean,
                           @StringRes dayResId: Int, @StringRes defaultTextFormat: Int): String {
        // LocalDateTime.toDateTime() resolves the time in the default time zone before taking
        // millis.
        val start = formatter.parseLocalDateTime(slot.windowStart).toDateTime().millis
        val end = formatter.parseLocalDateTime(slot.windowEnd).toDateTime().millis
        // The format receives three arguments: the day label (left lowercase here), the start
        // millis and the end millis; capitalization is applied once to the whole text afterwards.
        var data = context.getString(defaultTextFormat).formatPattern(formatRelativeDay(context, slot.windowStart, false, dayResId),
                                                                      start,
                                                                      end)

        // Removes every ".," anywhere in the text, so "Mo., 10:00" becomes "Mo 10:00".
        data = data.replace(".,", "")
        return if (capitalizeFirstChar) data.capitalize() else data
    }

    fun formatDeliverySlotPicker(context: Context, startTime: String, endTime: String,
                                 @StringRes dayResId: Int = R.string.Format_Delivery_Slot_Day_Month): String {
        val start = formatter.parseLocalDateTime(startTime).toDateTime().millis
        val end = formatter.parseLocalDateTime(endTime).toDateTime().millis
        // Same arguments as formatDeliverySlot, but the day label is capitalized and no ".,"
        // cleanup runs.
        return context.getString(R.string.Format_Delivery_Slot_Picker).formatPattern(formatRelativeDay(context, startTime, true, dayResId),
                                                                                     start,
                                                                                     end)
    }

    fun formatDeliverySlotFull(context: Context, startTime: String, endTime: String,
                               @StringRes dayResId: Int = R.string.Format_Delivery_Slot_Day_Full_Month): String {
        return formatDeliverySlotPicker(context, startTime, endTime, dayResId).capitalize()
    }

    fun formatDayFullMonth(context: Context, creationTime: String): String {
        return context
                .getString(R.string.Format_Day_Full_Month)
                .formatPattern(formatter.parseLocalDateTime(creationTime).toDateTime().millis)
                .removeSuffix(".")
    }

    /**
     * Digit and decimal are inserted verbatim with "." between them whatever the locale; German or
     * French countries put "€" after the amount, all others put it before.
     */
    fun formatEuroAmount(digit: String, decimal: String, country: String?): String {
        val format = if (AppUtils.isGermanCountry(country) || AppUtils.isFrenchCountry(country)) {
            "%s.%s €"
        } else {
            "€ %s.%s"
        }

        return format.formatPattern(digit, decimal)
    }

    /**
     * Example: -1250 for a German country with the currency shown gives "-12.50 €"; with
     * roundCents, 1200 gives "12 €"; without the currency, "-12.50".
     */
    fun formatPrice(cents: Int, countryCode: String?, displayCurrency: Boolean, roundCents: Boolean): String {
        var priceInCents    = cents
        val prefix: String

        // Negating first keeps div and rem non-negative, and the sign comes back through the
        // prefix.
        prefix = if (priceInCents < 0) {
            priceInCents *= -1
            "-"
        } else {
            ""
        }

        val format = if (AppUtils.isGermanCountry(countryCode) || AppUtils.isFrenchCountry(countryCode)) {
            "%s%d.%02d €"
        } else {
            "€ %s%d.%02d"
        }

        // This cents shadows the parameter and holds the remainder, from 0 to 99.
        val (euros, cents) = with (priceInCents) {div(100) to rem(100)}

        val formattedString = if (roundCents && cents == 0) {
            // Cutting ".%02d" from the pattern leaves only the prefix and the euros to format.
            format
                .replace(".%02d", "")
                .formatPattern(prefix, euros)
        } else {
            format.formatPattern(prefix, euros, cents)
        }

        // Removes every space, including those inside the pattern.
        return if (!displayCurrency) {
            formattedString.replace("€", "").replace(" ", "")
        } else {
            formattedString
        }
    }

    fun splitPrice(cents: Int): Pair<String, String> {
        var priceInCents    = cents
        val prefix: String

        prefix = if (priceInCents < 0) {
            priceInCents *= -1
            "-"
        } else {
            ""
        }

        // Example: -705 gives ("-7", "05").
        return Pair(StringBuilder(prefix).append(priceInCents.div(100).toString()).toString(), decimalFormat.format(priceInCents.rem(100)))
    }
    fun String?.formatDateTime(pattern: String, capitalizeFirstChar: Boolean = false): String {
        // Declared inside the class, so it is callable only in this class's scope; the receiver is
        // parsed with the shared parser.
        return pattern.formatPattern(formatter.parseLocalDateTime(this)
                                             .toDateTime().millis).removeSuffix(".").let { if (capitalizeFirstChar) it.capitalize() else it }
    }

    private val formatter = DateTimeUtils.parser

    /**
     * Pads to at least two digits: 5 becomes "05", 50 stays "50".
     */
    private val decimalFormat = DecimalFormat("#00")

    companion object
}
