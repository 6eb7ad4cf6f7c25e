/*
 * Supplies delivery rows for an ItemAdapter-based list: it claims DeliveryWrapper items and
 * inflates row_delivery. Each DeliveryViewHolder gets the date formatter and session manager when
 * it is created, while bind receives only the wrapper.
 */
package app.adapters

import account.SessionManager
import android.view.ViewGroup
import app.delivery.DateFormatter
import app.delivery4.DeliveryViewHolder
import com.raltarel.android.R
import com.raltarel.android.model.DeliveryWrapper
import extensions.inflateView

class DeliveryAdapter(private val stringFormatter: DateFormatter, private val sessionInfoManager: SessionManager) : ItemAdapter<DeliveryWrapper, DeliveryViewHolder> {

    override fun matchesItem(item: Any?): Boolean {
        return item is DeliveryWrapper
    }

    override val type: Int get() {
            // Derived from this class's hash, so the value depends on the adapter class, not on
            // the instance.
            return DeliveryAdapter::class.java.hashCode()
    }

    override fun createViewHolder(parent: ViewGroup): DeliveryViewHolder {
        val view = parent.inflateView(R.layout.row_delivery, false)

        return DeliveryViewHolder(stringFormatter, sessionInfoManager, view)
    }

    override fun bindViewHolder(holder: DeliveryViewHolder, item: DeliveryWrapper) {
        holder.bind(item)
    }
}
