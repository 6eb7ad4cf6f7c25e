/*
 * Ties a minimum order value to one slot, identified by its id.
 */
package com.raltarel.android.model.slot

data class UserSlotMinimumOrderValue(val slotId: String, val minimumOrderValue: Int)
