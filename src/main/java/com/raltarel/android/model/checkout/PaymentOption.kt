/*
 * Models one payment option, with its type, selection flag, banks, account, direct-debit consent
 * and id, and lets it cross an Android Parcel. writeToParcel passes six fields to
 * ParcelUtils.writeValues, and createFromParcel reads them back in that same order and casts each
 * one, so adding or reordering a field means changing both. Gson fills isSelected from the JSON
 * key "selected".
 */
package com.raltarel.android.model.checkout

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import app.parcel.ParcelUtils
import app.parcel.ParcelableValue

data class PaymentOption(
    val paymentType: PaymentType? = null,
    @SerializedName("selected")
    val isSelected: Boolean = false,
    val banks: List<Bank>? = null,
    val bankAccount: BankAccount? = null,
    var directDebitAgreed: Boolean = false,

    val paymentOptionId: String? = null
) : ParcelableValue {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PaymentOption> = object : Parcelable.Creator<PaymentOption> {
            @Suppress("UNCHECKED_CAST")
            override fun createFromParcel(source: Parcel) =
                PaymentOption(
                    source.readValue((PaymentType::class as Any).javaClass.classLoader) as PaymentType?,
                    source.readValue((Boolean::class as Any).javaClass.classLoader) as Boolean,
                    source.readValue((List::class as Any).javaClass.classLoader) as List<Bank>?,
                    source.readValue((BankAccount::class as Any).javaClass.classLoader) as BankAccount?,
                    source.readValue((Boolean::class as Any).javaClass.classLoader) as Boolean,
                    source.readValue((String::class as Any).javaClass.classLoader) as String?
                )

            override fun newArray(size: Int): Array<PaymentOption?> = arrayOfNulls(size)
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        ParcelUtils.writeValues(dest, paymentType, isSelected, banks, bankAccount, directDebitAgreed, paymentOptionId)
    }
}
