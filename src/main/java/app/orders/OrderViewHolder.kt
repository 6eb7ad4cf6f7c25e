/*
 * Binds one order row. The creation-time line uses wording that depends on whether the order was
 * the first of its delivery, and a payment-method line appears only for iDEAL and direct debit.
 * Views are looked up once in init. bindOrder may run again when the holder is reused, so it sets
 * the payment line's visibility on every call.
 */
package app.orders

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.delivery.DateFormatter
import com.raltarel.android.R
import com.raltarel.android.model.order.OrderCreationWrapper
import com.raltarel.android.modules.payments.models.PaymentType

class OrderViewHolder(v: View) : RecyclerView.ViewHolder(v) {

    private val creationTimeView: TextView
    private val paymentMethodView: TextView

    init {
        creationTimeView = v.findViewById(R.id.txt_order_creation_time)
        paymentMethodView = v.findViewById(R.id.txt_order_payment_method)
    }

    private fun showPaymentMethodText(i: Int) {
        paymentMethodView.visibility = View.VISIBLE
        paymentMethodView.text = itemView.resources.getString(i)
    }

    fun bindOrder(formatter: DateFormatter, item: OrderCreationWrapper) {
        // Both string resources take the formatted day and month as their format argument.
        val i = if (item.isFirstOrderOfDelivery) {
            R.string.DeliveryOverview_DeliveryDetail_OrderDividerCell_OrderedDateTitle_COPY
        } else {
            R.string.DeliveryOverview_DeliveryDetail_OrderDividerCell_AddedDateTitle_COPY
        }
        creationTimeView.text = itemView.resources.getString(i,
                formatter.formatDayFullMonth(itemView.context, item.creationTime))
        when (item.paymentType) {
            PaymentType.IDEAL ->
                showPaymentMethodText(R.string.Generic_TotalsSection_TotalsSection_IdealSubtitle_COPY)
            PaymentType.DIRECT_DEBIT ->
                showPaymentMethodText(R.string.Generic_TotalsSection_TotalsSection_DirectDebitSubtitle_COPY)
            else -> paymentMethodView.visibility = View.GONE
        }
    }
}
