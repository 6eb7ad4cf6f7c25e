/*
 * Distinguishes business from consumer customers; it holds no data.
 */
package com.raltarel.android.model

enum class CustomerType {
    BUSINESS,
    CONSUMER
}
