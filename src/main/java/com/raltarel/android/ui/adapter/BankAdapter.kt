package com.raltarel.android.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.raltarel.android.R
import com.raltarel.android.model.checkout.Bank
import com.raltarel.android.util.BankIconMapper

/**
 * One row a bank (icon and name); a tap on a row hands its bank to the listener.
 */
class BankAdapter : RecyclerView.Adapter<BankAdapter.BankHolder>() {

    interface Listener {
        fun selectBank(bank: Bank)
    }

    private var listener: Listener? = null
    private var banks: List<Bank> = emptyList()

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun setBanks(banks: List<Bank>) {
        this.banks = banks
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = banks.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BankHolder =
        BankHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_bank, parent, false))

    override fun onBindViewHolder(holder: BankHolder, position: Int) {
        val bank = banks[position]
        holder.name.text = bank.name
        holder.icon.setImageResource(BankIconMapper.getIconResource(bank.bankId, holder.itemView.context))
        holder.itemView.setOnClickListener { listener?.selectBank(bank) }
    }

    class BankHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.bank_icon)
        val name: TextView = view.findViewById(R.id.bank_name)
    }
}
