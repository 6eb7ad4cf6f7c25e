/*
 * A two-valued choice between WIDE and NARROW, with no behaviour of its own.
 */
package com.raltarel.android.model

enum class ConsentTopicsStrategy {
    WIDE,
    NARROW
}
