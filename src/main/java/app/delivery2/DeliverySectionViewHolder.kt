/*
 * Plain holder for a delivery section row; the adapter delegate does all binding.
 */
package app.delivery2

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class DeliverySectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
