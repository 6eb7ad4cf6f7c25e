/*
 * Two seasonality reasons, HOLIDAY and REGULAR, with no data attached to either constant.
 */
package com.raltarel.android.model.decorators

enum class SeasonalityReason {
    HOLIDAY, REGULAR
}
