/*
 * Puts a row for adding products to a delivery into a list built from ItemAdapter sections.
 * matchesItem claims AddProductToDeliveryPlaceholder items, and createViewHolder inflates the row.
 * bindViewHolder then hands the placeholder's delivery and the stored screen descriptor to the
 * inflated view.
 */
package app.adapters

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.descriptor.ScreenDescriptor
import com.raltarel.android.R
import com.raltarel.android.model.placeholder.AddProductToDeliveryPlaceholder
import com.raltarel.android.ui.feature.delivery.addproduct.AddProductToDeliveryView
import extensions.inflateView

class AddProductToDeliveryAdapter(screenDescriptor: ScreenDescriptor) : ItemAdapter<AddProductToDeliveryPlaceholder, AddProductToDeliveryAdapter.AddProductViewHolder> {

    private val screenDescriptor = screenDescriptor

    override fun matchesItem(item: Any?): Boolean {
        return item is AddProductToDeliveryPlaceholder
    }

    override val type: Int get() {
        // The view type comes from this class's hash code, so every instance of this adapter
        // reports the same type value.
        return AddProductToDeliveryAdapter::class.java.hashCode()
    }

    override fun createViewHolder(parent: ViewGroup): AddProductViewHolder {
        val view = parent.inflateView(R.layout.row_add_product_to_delivery, false)

        return AddProductViewHolder(view)
    }

    override fun bindViewHolder(holder: AddProductViewHolder, item: AddProductToDeliveryPlaceholder) {
        holder.bind(item, screenDescriptor)
    }

    class AddProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The cast expects row_add_product_to_delivery to inflate an AddProductToDeliveryView as
         * its root; any other root type throws ClassCastException here.
         */
        fun bind(item: AddProductToDeliveryPlaceholder, screenDescriptor: ScreenDescriptor) {
            (itemView as AddProductToDeliveryView).bind(item.delivery, screenDescriptor)
        }
    }
}
