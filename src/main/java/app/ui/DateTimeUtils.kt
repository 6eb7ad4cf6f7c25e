/*
 * ISO date-time parsing, the Amsterdam time zone, and an exclusive range check.
 */
package app.ui

import java.util.TimeZone
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormatter
import org.joda.time.format.ISODateTimeFormat
import org.joda.time.format.ISOPeriodFormat
import org.joda.time.format.PeriodFormatter

object DateTimeUtils {
    val parser: DateTimeFormatter =
        ISODateTimeFormat.dateTimeParser()

    /**
     * Looked up again on each read.
     */
    val amsterdamZone: DateTimeZone
        get() = DateTimeZone.forTimeZone(TimeZone.getTimeZone("Europe/Amsterdam"))

    private val PERIOD_FORMATTER: PeriodFormatter = ISOPeriodFormat.standard()

    /**
     * Both bounds are exclusive, so a date equal to either bound gives false.
     */
    fun isBetween(date: DateTime, lowerBound: DateTime, upperBound: DateTime): Boolean =
        date.isAfter(lowerBound) && date.isBefore(upperBound)

}
