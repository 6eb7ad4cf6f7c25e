/*
 * Enumerates tab types, which TabBarConfiguration.getTabByType matches against.
 */
package com.raltarel.android.model.bootstrap

enum class TabType {
    CART,
    LEGACY_SEARCH,
    PAGE,
    SEARCH,
    UNSUPPORTED
}
