/*
 * Holds a search suggestion row and puts the given, possibly styled, text into its TextView, which
 * is looked up again on every bind.
 */
package app.locale

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.raltarel.android.R

/**
 * Suggestion view holder
 */
class SuggestionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun bindSuggestion(highlighted: CharSequence) {
        itemView.findViewById<TextView>(R.id.row_search_suggestion_item).text = highlighted
    }
}
