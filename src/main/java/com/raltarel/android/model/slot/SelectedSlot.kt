/*
 * Pairs a slot id with how that slot came to be selected.
 */
package com.raltarel.android.model.slot

data class SelectedSlot(val slotId: String, val state: SlotSelectionState)
