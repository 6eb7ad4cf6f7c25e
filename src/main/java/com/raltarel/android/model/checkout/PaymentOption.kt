package com.raltarel.android.model.checkout

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.raltarel.android.parcel.ParcelableModel
import com.raltarel.android.parcel.write

/**
 * A payment method offered at checkout. directDebitAgreed is mutable, so the same instance can
 * record the agreement.
 */
data class PaymentOption(
    val paymentType: PaymentType? = null,
    @SerializedName("selected")
    val isSelected: Boolean = false,
    val banks: List<Bank>? = null,
    val bankAccount: BankAccount? = null,
    var directDebitAgreed: Boolean = false,

    val paymentOptionId: String? = null
) : ParcelableModel {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PaymentOption> = object : Parcelable.Creator<PaymentOption> {
            // The list cast is unchecked. Its elements are treated as Bank without verification.
            @Suppress("UNCHECKED_CAST")
            override fun createFromParcel(source: Parcel) =
                PaymentOption(
                    source.readValue(PaymentType::class.javaClass.classLoader) as PaymentType?,
                    source.readValue(Boolean::class.javaClass.classLoader) as Boolean,
                    source.readValue(List::class.javaClass.classLoader) as List<Bank>?,
                    source.readValue(BankAccount::class.javaClass.classLoader) as BankAccount?,
                    source.readValue(Boolean::class.javaClass.classLoader) as Boolean
                )

            override fun newArray(size: Int): Array<PaymentOption?> = arrayOfNulls(size)
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Any reordering here must be mirrored in createFromParcel.
        dest.write(paymentType, isSelected, banks, bankAccount, directDebitAgreed)
    }
}
