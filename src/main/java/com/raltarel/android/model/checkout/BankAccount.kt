/*
 * Models a bank account whose bank and IBAN may both be null, and lets it be sent through an
 * Android Parcel. createFromParcel reads the two values in the order writeToParcel passes them to
 * ParcelUtils.writeValues, bank first and then iban, and casts each to a nullable String, so a
 * null that was written comes back as null.
 */
package com.raltarel.android.model.checkout

import android.os.Parcel
import android.os.Parcelable
import app.parcel.ParcelUtils
import app.parcel.ParcelableValue

data class BankAccount(
    val bank: String? = null,
    val iban: String?
) : ParcelableValue {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BankAccount> = object : Parcelable.Creator<BankAccount> {
            override fun createFromParcel(source: Parcel): BankAccount =
                BankAccount(source.readValue((String::class as Any).javaClass.classLoader) as String?, source.readValue((String::class as Any).javaClass.classLoader) as String?)

            override fun newArray(size: Int): Array<BankAccount?> = arrayOfNulls(size)
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        ParcelUtils.writeValues(dest, bank, iban)
    }
}
