/*
 * Enumerates the tab icon kinds that TabIcon subclasses declare.
 */
package com.raltarel.android.model.bootstrap

enum class TabIconType {
    BASE_64,
    PRESET,
    UNSUPPORTED
}
