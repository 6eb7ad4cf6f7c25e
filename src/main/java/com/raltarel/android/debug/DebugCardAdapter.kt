package com.raltarel.android.debug

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.raltarel.android.R

/** Shows the debug cards, one item each. */
class DebugCardAdapter : RecyclerView.Adapter<DebugCardAdapter.CardHolder>() {
    private var cards: List<DebugCard> = emptyList()

    fun setCards(cards: List<DebugCard>) {
        this.cards = cards
        notifyDataSetChanged()
    }

    override fun getItemCount() = cards.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        CardHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_debug_card, parent, false))

    override fun onBindViewHolder(holder: CardHolder, position: Int) {
        val card = cards[position]
        holder.title.text = card.title
        holder.title.visibility = if (card.title == null) View.GONE else View.VISIBLE
        val rows = card.rows()
        holder.rows.text = rows.joinToString("\n") { (name, value) -> "$name: ${value ?: "-"}" }
        holder.rows.visibility = if (rows.isEmpty()) View.GONE else View.VISIBLE
    }

    class CardHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.txt_debug_card_title)
        val rows: TextView = view.findViewById(R.id.txt_debug_card_rows)
    }
}
