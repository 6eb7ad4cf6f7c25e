package app.viewholders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.descriptor.ScreenDescriptor
import com.raltarel.android.R
import com.raltarel.android.ui.widget.contact.ContactButtonsView

/**
 * Row holding the customer-service contact buttons; binding hands them the screen they are
 * tracked under.
 */
class ContactSectionViewHolder(
    itemView: View,
    private val screenDescriptor: ScreenDescriptor
) : RecyclerView.ViewHolder(itemView) {

    fun bind() {
        itemView.findViewById<ContactButtonsView>(R.id.contact_buttons).setScreenDescriptor(screenDescriptor)
    }
}
