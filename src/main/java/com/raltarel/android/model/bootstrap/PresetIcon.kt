/*
 * Preset icon choices. PresetTabIcon parcels a value by its name and restores it with valueOf.
 */
package com.raltarel.android.model.bootstrap

enum class PresetIcon {
    BASKET,
    BASKET_2,
    ACTIVE_PROMO,
    CHECKMARK,
    EPV,
    EPV_2,
    POT,
    PROFILE,
    PROMO,
    ROCKET,
    ROCKET_2,
    SEARCH,
    SEARCH_2,
    STOREFRONT,
    STOREFRONT_2,
    TROLLEY,
    TROLLEY_2,
    UNSUPPORTED,
}
