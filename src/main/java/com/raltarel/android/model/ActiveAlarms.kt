package com.raltarel.android.model

/**
 * An active alarm is a combination of [selectedDays], [hourOfDay] and [minuteOfHour]
 * for an alarm which is enabled
 */
data class ActiveAlarms(var selectedDays: List<Int>, var hourOfDay: Int, var minuteOfHour: Int)
