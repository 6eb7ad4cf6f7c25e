/*
 * Holds an item view for RecyclerView and adds nothing to the base holder.
 */
package app.delivery2

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ActionCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
