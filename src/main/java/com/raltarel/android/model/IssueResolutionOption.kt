/*
 * Options for resolving an issue, from free in basket to forced report.
 */
package com.raltarel.android.model

enum class IssueResolutionOption {
    FREE_IN_BASKET,
    REFUND,
    REPORT,
    FORCED_REPORT,
    UNSUPPORTED
}
