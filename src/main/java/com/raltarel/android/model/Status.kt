/*
 * Three states an item can be in: cancelled, completed or current.
 */
package com.raltarel.android.model

enum class Status {
    CANCELLED,
    COMPLETED,
    CURRENT
}
