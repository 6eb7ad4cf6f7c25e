/*
 * Parcelable pair of delivery and slot ids that BasketInitData turns into a nested Bundle.
 */
package basket2

import android.os.Bundle
import android.os.Parcelable
import androidx.core.os.bundleOf
import kotlinx.parcelize.Parcelize

@Parcelize
data class PartialOngoingDelivery(
    private val deliveryId: String,
    private val slotId: String
) : Parcelable {

    fun toBundle(): Bundle = bundleOf(
        "deliveryId".to(deliveryId),
        "slotId".to(slotId)
    )
}
