/*
 * Enumerates the tab decorator kinds that TabDecorator parcels by name.
 */
package com.raltarel.android.model.bootstrap

enum class TabDecoratorType {
    GIFT,
    NOTIFICATION,
    PRICE_BALLOON,
    UNSUPPORTED
}
