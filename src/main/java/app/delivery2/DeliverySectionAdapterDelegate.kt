/*
 * Renders DrawableStringRes items as section rows with an icon and a title, such as the parcel
 * header that the overview mapper adds. matchesItem picks items by type, and bindViewHolder sets
 * the image and the resolved string.
 */
package app.delivery2

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.adapters.ItemAdapter
import com.raltarel.android.R

class DeliverySectionAdapterDelegate : ItemAdapter<DrawableStringRes, DeliverySectionViewHolder> {

    override fun createViewHolder(parent: ViewGroup): DeliverySectionViewHolder {
        return LayoutInflater
            .from(parent.context)
            .inflate(R.layout.viewholder_delivery_section, parent, false)
            .let(::DeliverySectionViewHolder)
    }

    override fun bindViewHolder(
        holder: DeliverySectionViewHolder,
        item: DrawableStringRes
    ) {
        with (holder.itemView) {
            findViewById<ImageView>(R.id.section_image).setImageResource(item.drawableRes)
            findViewById<TextView>(R.id.section_title).text = context.getString(item.stringRes)
        }
    }

    override fun matchesItem(item: Any?): Boolean = item is DrawableStringRes

    /**
     * Every instance of this delegate reports the same view type, taken from its class object's
     * hash code.
     */
    override val type get() = javaClass.hashCode()
}
