/*
 * Kinds of dynamic icon config: CART_VALUE, or UNSUPPORTED.
 */
package com.raltarel.android.model.bootstrap

enum class DynamicIconConfigType {
    CART_VALUE, UNSUPPORTED
}
