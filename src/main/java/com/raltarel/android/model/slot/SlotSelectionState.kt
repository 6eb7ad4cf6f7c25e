/*
 * Lists the ways a slot can be selected: implicit, active or explicit.
 */
package com.raltarel.android.model.slot

enum class SlotSelectionState {
    IMPLICIT, ACTIVE, EXPLICIT
}
