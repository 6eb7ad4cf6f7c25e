/*
 * Value type for a deposit: its kind, a value and a count.
 */
package com.raltarel.android.model

data class Deposit(val type: Type, val value: Int, val count: Int) {
    enum class Type {
        DEFAULT,
        BAG,
        UNSUPPORTED
    }
}
