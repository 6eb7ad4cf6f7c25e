package extensions

import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Test

class DateTimeUtilsTest {

    @Test
    fun dayChecksCompareCalendarDays() {
        val now = DateTime.now()
        fun checks(t: DateTime) = listOf(t.isYesterday(), t.isToday(), t.isTomorrow())
        assertEquals(listOf(false, true, false), checks(now.withTimeAtStartOfDay()))
        assertEquals(listOf(false, true, false), checks(now.withTime(23, 59, 0, 0)))
        assertEquals(listOf(false, false, true), checks(now.plusDays(1).withTime(0, 1, 0, 0)))
        assertEquals(listOf(true, false, false), checks(now.minusDays(1).withTime(23, 59, 0, 0)))
        assertEquals(listOf(false, false, false), checks(now.plusDays(2)))
    }

    @Test
    fun dayRangesIncludeTheirFirstAndLastDay() {
        val start = DateTime(2024, 5, 6, 15, 0)
        val end = DateTime(2024, 5, 8, 9, 0)
        assertEquals(true, DateTime(2024, 5, 6, 0, 1).isBetweenDays(start, end))
        assertEquals(true, DateTime(2024, 5, 8, 23, 59).isBetweenDays(start, end))
        assertEquals(false, DateTime(2024, 5, 5, 23, 59).isBetweenDays(start, end))
        assertEquals(false, DateTime(2024, 5, 9, 0, 0).isBetweenDays(start, end))
        assertEquals(true, DateTime(2024, 5, 6, 8, 0).isOnOrAfterDay(start))
        assertEquals(true, DateTime(2024, 5, 8, 20, 0).isOnOrBeforeDay(end))
    }
}
