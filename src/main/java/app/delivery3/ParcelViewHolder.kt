/*
 * Forwards binding to its item view, which must be a ParcelItemView or the cast throws.
 */
package app.delivery3

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.raltarel.android.model.parcel.DeliveryParcel

class ParcelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(value: DeliveryParcel) {
        (itemView as ParcelItemView).bind(value)
    }
}
