/*
 * Reasons an issue can have, with NONE and UNKNOWN as separate values.
 */
package com.raltarel.android.model

enum class IssueReason {
    NOT_PRESENT,
    LOW_QUALITY,
    TOO_LATE,
    NONE,
    UNKNOWN
}
