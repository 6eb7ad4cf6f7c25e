/*
 * Enumerates the kinds of target a tab can point at.
 */
package com.raltarel.android.model.bootstrap

enum class TabTargetType {
    DEEPLINK,
    PICNIC_PAGE_REFERENCE,
    UNSUPPORTED,
    PICNIC_LISTER_REFERENCE
}
