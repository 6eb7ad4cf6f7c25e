/*
 * Wraps a single Delivery; equality and copying come from the data class.
 */
package com.raltarel.android.model.placeholder

import com.raltarel.android.model.Delivery

data class AddProductToDeliveryFooterPlaceholder(val delivery: Delivery)
