/*
 * Carries the basket's start-up data as a Parcelable and flattens it into a Bundle for passing on;
 * a view id set through setViewId is added to that Bundle only when one was set.
 */
package basket2

import android.os.Bundle
import android.os.Parcelable
import androidx.core.os.bundleOf
import com.raltarel.android.model.FeatureToggle
import kotlinx.parcelize.Parcelize

@Parcelize
data class BasketInitData(
    private val isZeroOrderUser: Boolean,
    private val ongoingDeliveries: List<PartialOngoingDelivery>,
    private val featureFlags: List<FeatureToggle>
) : Parcelable {

    /**
     * Outside the primary constructor, so equals, hashCode and the generated parcel leave it out;
     * toBundle is its only way out.
     */
    private var viewId: String? = null

    fun setViewId(viewId: String) {
        this.viewId = viewId
    }

    fun toBundle(): Bundle {
        // Each feature flag is reduced to its name alone.
        val bundle = bundleOf(
            "isZeroOrderUser".to(isZeroOrderUser),
            "ongoingDeliveries".to(
                ongoingDeliveries.map { it.toBundle() }
            ),
            "featureFlags".to(
                featureFlags.map { bundleOf("name".to(it.name)) }
            )
        )
        return bundle.also {
            viewId?.let { id -> it.putString("viewId", id) }
        }
    }
}
