/*
 * Pairs an optional weekday with an optional list of time-of-day integers.
 */
package com.raltarel.android.model

data class Reminder(
        val dayOfWeek: DayOfWeek?,
        val timeOfDay: List<Int>?
)
