/*
 * Supplies the contact section row for an ItemAdapter-based list: it claims ContactSection items
 * and inflates row_contact_picnic_section, and the holder gets the screen descriptor when it is
 * created.
 */
package app.adapters

import android.view.ViewGroup
import app.descriptor.ScreenDescriptor
import app.viewholders.ContactSectionViewHolder
import com.raltarel.android.R
import com.raltarel.android.model.wrapper.ContactSection
import extensions.inflateView

class ContactSectionAdapter(screenDescriptor: ScreenDescriptor) : ItemAdapter<ContactSection, ContactSectionViewHolder> {

    private val screenDescriptor = screenDescriptor

    override fun matchesItem(item: Any?): Boolean {
        return item is ContactSection
    }

    override val type: Int get() {
        return ContactSectionAdapter::class.java.hashCode()
    }

    override fun createViewHolder(parent: ViewGroup): ContactSectionViewHolder {
        val view = parent.inflateView(R.layout.row_contact_picnic_section, false)

        return ContactSectionViewHolder(view, screenDescriptor)
    }

    /**
     * bind takes no arguments, so nothing from the ContactSection item reaches the holder.
     */
    override fun bindViewHolder(holder: ContactSectionViewHolder, item: ContactSection) {
        holder.bind()
    }

}
