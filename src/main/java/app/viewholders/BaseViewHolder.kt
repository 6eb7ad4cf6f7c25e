package app.viewholders

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Holder that keeps its item view at hand as [view]; [L] names the kind of listener the row
 * works with.
 */
open class BaseViewHolder<L>(val view: View) : RecyclerView.ViewHolder(view)
