package com.raltarel.android.ui.feature.checkout.paymentmethodselection

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import com.raltarel.android.R
import com.raltarel.android.model.checkout.Bank
import com.raltarel.android.model.checkout.PaymentOption
import com.raltarel.android.model.checkout.PaymentType
import com.raltarel.android.ui.feature.checkout.IBANInputView

/**
 * One payment option of the payment-method screen: a radio row with the option's name; once
 * selected, an iDEAL option shows its bank (tapping it opens the bank list) and a direct debit an
 * IBAN field. The choice is handed to [paymentOptionListener].
 */
class PaymentOptionView(context: Context) : LinearLayout(context) {

    interface PaymentOptionListener {
        fun onPaymentOptionSelected(selectedPaymentOption: PaymentOption)
        fun onOptionUpdated(paymentOption: String?, displayName: String?, disabled: Boolean)
        fun openBankSelection(selectedPaymentOption: PaymentOption)
    }

    var paymentOptionListener: PaymentOptionListener? = null

    private val radio: RadioButton
    private val bankRow: TextView
    private val ibanInput: IBANInputView
    private val errorText: TextView
    private var chosenBank: Bank? = null

    var paymentOption: PaymentOption? = null
        set(value) {
            field = value
            chosenBank = value?.banks?.firstOrNull { it.selected }?.withName()
            radio.text = value?.paymentType?.let { context.getString(titleOf(it)) }
            showBank()
            value?.bankAccount?.iban?.let { ibanInput.editText?.setText(it) }
            showDetails()
        }

    var optionSelected: Boolean = false
        set(value) {
            field = value
            radio.isChecked = value
            showDetails()
        }

    init {
        orientation = VERTICAL
        inflate(context, R.layout.view_payment_option, this)
        radio = findViewById(R.id.payment_option_radio)
        bankRow = findViewById(R.id.payment_option_bank)
        ibanInput = findViewById(R.id.payment_option_iban)
        errorText = findViewById(R.id.payment_option_error)
        radio.setOnClickListener { paymentOption?.let { paymentOptionListener?.onPaymentOptionSelected(it) } }
        bankRow.setOnClickListener { paymentOption?.let { paymentOptionListener?.openBankSelection(it) } }
    }

    fun isSelectedOption() = optionSelected

    /** Hands the option with its bank id (iDEAL) or IBAN (direct debit) to the listener. */
    fun updatePaymentOption() {
        val option = paymentOption ?: return
        errorText.visibility = View.GONE
        val detail = if (option.paymentType == PaymentType.DIRECT_DEBIT) ibanInput.getIban() else chosenBank?.bankId
        paymentOptionListener?.onOptionUpdated(option.paymentType?.name, detail, !isEnabled)
    }

    fun onBankSelected(bank: Bank) {
        chosenBank = bank.withName()
        showBank()
    }

    fun onPaymentMethodUpdateError(error: CheckoutPaymentMethodError?) {
        error ?: return
        if (paymentOption?.paymentType == PaymentType.DIRECT_DEBIT) ibanInput.showInvalidState()
        errorText.setText(error.messageResId)
        errorText.visibility = View.VISIBLE
    }

    private fun showBank() {
        bankRow.text = chosenBank?.name ?: context.getString(R.string.Checkout_SelectBank_Header_Title_COPY)
    }

    private fun showDetails() {
        val type = paymentOption?.paymentType
        bankRow.visibility = if (optionSelected && type != PaymentType.DIRECT_DEBIT && paymentOption?.banks != null) View.VISIBLE else View.GONE
        ibanInput.visibility = if (optionSelected && type == PaymentType.DIRECT_DEBIT) View.VISIBLE else View.GONE
        if (!optionSelected) errorText.visibility = View.GONE
    }

    private fun Bank.withName() = if (name.isEmpty()) copy(name = Bank.nameForBankId(bankId) ?: bankId) else this

    private fun titleOf(type: PaymentType) = when (type) {
        PaymentType.IDEAL -> R.string.chk_payment_ideal
        PaymentType.SOFORT -> R.string.Checkout_PaymentMethod_PaymentMethodSection_SofortTitle_COPY
        PaymentType.DIRECT_DEBIT -> R.string.chk_payment_direct_debit
    }
}
