/*
 * Fills one delivery row in a RecyclerView list. bind sets the title visibility first, then a
 * price or cancelled label, then a relative day text. Dates and amounts go through the injected
 * DateFormatter, and the amount format also uses the session's country.
 */
package app.delivery4

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import account.SessionManager
import app.delivery.DateFormatter
import com.raltarel.android.R
import com.raltarel.android.model.DeliveryWrapper
import com.raltarel.android.model.Status

class DeliveryViewHolder(
    private val formatter: DateFormatter,
    private val sessionInfoManager: SessionManager,
    v: View
) : RecyclerView.ViewHolder(v) {
    private val context: Context = v.context

    private val titleView: TextView = v.findViewById(R.id.txt_delivery_title)
    private val dateView: TextView = v.findViewById(R.id.txt_delivery_date)
    private val priceView: TextView = v.findViewById(R.id.row_delivery_price)

    private fun bindDate(wrapper: DeliveryWrapper) {
        dateView.text = formatDateText(wrapper)
    }

    private fun formatDateText(wrapper: DeliveryWrapper): String {
        // Uses the start of the booked delivery time, or the start of the first ETA when
        // deliveryTime is null.
        val time: String = wrapper.deliveryTime?.start ?: wrapper.eta1.start
        return formatter.formatRelativeDay(context, time, true, R.string.Format_Delivery_Slot_Day_Full_Month)
    }

    /**
     * A cancelled delivery shows a cancelled label in the price field instead of an amount.
     */
    private fun statusText(wrapper: DeliveryWrapper): String {
        return if (wrapper.status == Status.CANCELLED) {
            context.getString(R.string.DeliveryOverview_DeliveryList_DeliveryCell_CancelledTitle_COPY)
        } else {
            priceText(wrapper)
        }
    }

    private fun priceText(wrapper: DeliveryWrapper): String {
        // splitPrice returns a pair, and its first and second parts are passed in that order to
        // formatEuroAmount.
        val formattedPrice = formatter.splitPrice(wrapper.totalPrice)
        return formatter.formatEuroAmount(formattedPrice.first, formattedPrice.second, sessionInfoManager.country)
    }

    fun bind(item: DeliveryWrapper) {
        // The title is visible only for a current delivery with no booked time yet. Every other
        // combination hides it.
        titleView.visibility = if (item.status == Status.CURRENT && item.deliveryTime == null) View.VISIBLE else View.GONE
        priceView.text = statusText(item)
        bindDate(item)
    }

}
