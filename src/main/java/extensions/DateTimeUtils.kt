package extensions

import app.ui.DateTimeUtils
import org.joda.time.DateTime

/**
 * Check if the date is in the same day as or after the provided date.
 */
fun DateTime.isOnOrAfterDay(dateTime: DateTime) = this.isAfter(
  dateTime
    .minusDays(1)
    .millisOfDay()
    .withMaximumValue()
    .withZone(DateTimeUtils.amsterdamZone)
)

/**
 * Check if the date is in the same day as or before the provided date.
 */
fun DateTime.isOnOrBeforeDay(dateTime: DateTime) = this.isBefore(
  dateTime
    .plusDays(1)
    .withTimeAtStartOfDay()
    .withZone(DateTimeUtils.amsterdamZone)
)

/**
 * Check if the date is in the range of the the provided start and end date (both get included).
 */
fun DateTime.isBetweenDays(startDate: DateTime, endDate: DateTime) =
  isOnOrAfterDay(startDate) && isOnOrBeforeDay(endDate)

/**
 * Checks if the date is the current day.
 */
fun DateTime.isToday(): Boolean {
  // isEqual compares instants: this date's midnight in its own zone must be the same instant as
  // today's midnight in the default zone.
  val today: DateTime = DateTime.now().withTimeAtStartOfDay()
  return this.withTimeAtStartOfDay()
    .withZone(DateTimeUtils.amsterdamZone)
    .isEqual(today)
}

/**
 * Checks if the date is from the following day.
 */
fun DateTime.isTomorrow(): Boolean {
  // Same rule as isToday, using the default zone's midnight one day ahead.
  val tomorrow: DateTime = DateTime.now()
    .plusDays(1)
    .withTimeAtStartOfDay()
  return this.withTimeAtStartOfDay()
    .withZone(DateTimeUtils.amsterdamZone)
    .isEqual(tomorrow)
}

/**
 * Checks if the date is from the previous day.
 */
fun DateTime.isYesterday(): Boolean {
  // Same rule as isToday, using the default zone's midnight one day back.
  val yesterday: DateTime = DateTime.now()
    .minusDays(1)
    .withTimeAtStartOfDay()
  return this.withTimeAtStartOfDay()
    .withZone(DateTimeUtils.amsterdamZone)
    .isEqual(yesterday)
}
