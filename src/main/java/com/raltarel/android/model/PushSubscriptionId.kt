/*
 * Links each push subscription to its string value, with lookup and a fixed sort order.
 */
package com.raltarel.android.model

enum class PushSubscriptionId(val value: String) {
    MISC("PUSH_MISC"),
    MARKETING("MARKETING");

    companion object {
        /**
         * Returns null when no constant matches.
         */
        fun fromValue(value: String) = values().singleOrNull { it.value == value }
    }

    fun sortOrder(): Int {
        return when (this) {
            MARKETING -> 0
            MISC -> 1
        }
    }
}
