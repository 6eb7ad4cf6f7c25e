package com.raltarel.android.rest.model.wrapper

import com.raltarel.android.model.PMLRoot
import com.raltarel.android.model.slot.DeliverySlot
import com.raltarel.android.model.slot.SelectedSlot
import com.raltarel.android.model.slot.SlotSelectionState

data class DeliverySlotsWrapper(
    val deliverySlots: List<DeliverySlot> = ArrayList(),
    val slotSelectorMessage: PMLRoot? = null,
    val selectedSlot: SelectedSlot? = null
) {

    /**
     * Returns null when nothing is selected, when the selection is implicit, or when the selected
     * id is missing or no longer available. Otherwise it returns the first available slot with
     * that id.
     */
    fun getVisibleSelectedSlot(): DeliverySlot? {
        var visibleSelectedSlot: DeliverySlot? = null

        if (selectedSlot != null) {
            // Only if the selection is not implicit we will continue and try to match the selectedSlot
            // with possible available deliverySlots.
            if (selectedSlot.state != SlotSelectionState.IMPLICIT) {
                for (slotIt in deliverySlots) {
                    // The deliverySlot is found and is still available
                    if (slotIt.slotId == selectedSlot.slotId && slotIt.isAvailable) {
                        visibleSelectedSlot = slotIt
                        break
                    }
                }
            }
        }

        return visibleSelectedSlot
    }

}
