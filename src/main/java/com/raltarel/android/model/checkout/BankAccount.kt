package com.raltarel.android.model.checkout

import android.os.Parcel
import android.os.Parcelable
import com.raltarel.android.parcel.ParcelableModel
import com.raltarel.android.parcel.write

/**
 * A bank and IBAN pair. Both values may be null, and both survive a Parcel round trip.
 */
data class BankAccount(
    val bank: String? = null,
    val iban: String?
) : ParcelableModel {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BankAccount> = object : Parcelable.Creator<BankAccount> {
            // Reads bank then iban, matching the write order in writeToParcel.
            override fun createFromParcel(source: Parcel): BankAccount =
                BankAccount(source.readValue(String::class.javaClass.classLoader) as String?, source.readValue(String::class.javaClass.classLoader) as String?)

            override fun newArray(size: Int): Array<BankAccount?> = arrayOfNulls(size)
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.write(bank, iban)
    }
}
