/*
 * Defines employee-count buckets that toString prints as text, with a null minimum marking the
 * open-ended top bucket.
 */
package com.raltarel.android.model

enum class BusinessEmployeesRange(val minValue: Int?, val maxValue: Int) {
    FIRST_OPTION(1, 1),
    SECOND_OPTION(2, 10),
    THIRD_OPTION(11, 50),
    FOURTH_OPTION(51, 200),
    FIFTH_OPTION(null, 201);

    override fun toString(): String {
        // For example, FIRST_OPTION prints "1", THIRD_OPTION prints "11 - 50" and FIFTH_OPTION
        // prints "201+".
        val rangeDescription = when {
            minValue == maxValue -> maxValue.toString()
            minValue != null -> "$minValue - $maxValue"
            else -> "$maxValue+"
        }
        return rangeDescription
    }
}
