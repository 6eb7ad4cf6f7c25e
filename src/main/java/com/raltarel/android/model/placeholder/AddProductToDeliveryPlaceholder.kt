/*
 * Wraps a single Delivery, so equality and hashing follow that delivery's own.
 */
package com.raltarel.android.model.placeholder

import com.raltarel.android.model.Delivery

data class AddProductToDeliveryPlaceholder(val delivery: Delivery)
