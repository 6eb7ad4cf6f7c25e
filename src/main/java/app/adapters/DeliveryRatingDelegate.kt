/*
 * Renders DeliveryRating entries of a mixed list as a rating row. The delegate claims items by
 * type, inflates the rating layout and hands each item, together with the shared smile listener,
 * to its view holder, which passes both to the OrderRatingView at the layout root.
 */
package app.adapters

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.raltarel.android.R
import com.raltarel.android.model.DeliveryRating
import com.raltarel.android.ui.widget.orderrating.OrderRatingView
import com.raltarel.android.ui.widget.orderrating.RatingSmileContainerView
import extensions.inflateView

/**
 * Adapter delegate that handles [DeliveryRating] items inside an adapter. Use it to show  the
 * view that allows a user to rate a delivery.
 */
class DeliveryRatingDelegate(
    private val smileListener: RatingSmileContainerView.Listener?,
) : ItemAdapter<DeliveryRating, DeliveryRatingDelegate.DeliveryRatingViewHolder> {

    override fun bindViewHolder(
        holder: DeliveryRatingViewHolder,
        item: DeliveryRating
    ) {
        holder.bindRating(item)
    }

    override fun createViewHolder(parent: ViewGroup): DeliveryRatingViewHolder {
        // The root of view_order_rating must be an OrderRatingView, because bindRating casts
        // itemView to it; the listener given to the delegate is shared by every holder it creates.
        return DeliveryRatingViewHolder(
            parent.inflateView(R.layout.view_order_rating, false),
            smileListener
        )
    }

    override fun matchesItem(item: Any?) = item is DeliveryRating

    override val type = javaClass.hashCode()


    class DeliveryRatingViewHolder(
        itemView: View,
        private val smileListener: RatingSmileContainerView.Listener?
    ) : RecyclerView.ViewHolder(itemView) {

        private var rating: DeliveryRating? = null

        fun bindRating(rating: DeliveryRating) {
            this.rating = rating
            (itemView as OrderRatingView).bind(rating, smileListener)
        }
    }
}
