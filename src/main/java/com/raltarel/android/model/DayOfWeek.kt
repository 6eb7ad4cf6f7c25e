package com.raltarel.android.model

/**
 * A day of a grocery reminder, Monday first. [value] is the day's position in the week
 * (Monday = 0 … Sunday = 6), so `values()[value]` gives the day back.
 */
enum class DayOfWeek(val value: Int) {
    MONDAY(0),
    TUESDAY(1),
    WEDNESDAY(2),
    THURSDAY(3),
    FRIDAY(4),
    SATURDAY(5),
    SUNDAY(6),
}
