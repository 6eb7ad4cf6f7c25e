/*
 * Models a selectable bank that can travel through an Android Parcel, plus two lookup tables. The
 * CREATOR rebuilds a Bank by reading back the three values writeToParcel hands to
 * ParcelUtils.writeValues, in the same order, so the two must change together. The companion maps
 * a four-letter key to a longer code and that longer code to a display name, so a caller can chain
 * ibanForBic into nameForBankId.
 */
package com.raltarel.android.model.checkout

import android.os.Parcel
import android.os.Parcelable
import app.parcel.ParcelUtils
import app.parcel.ParcelableValue

data class Bank(
    val bankId: String = "",
    val name: String = "",
    val selected: Boolean = false
) : ParcelableValue {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Bank> = object : Parcelable.Creator<Bank> {
            override fun createFromParcel(source: Parcel) =
                Bank(
                    source.readValue((String::class as Any).javaClass.classLoader) as String,
                    source.readValue((String::class as Any).javaClass.classLoader) as String,
                    (source.readValue((Int::class as Any).javaClass.classLoader) as Int) == 1
                )

            override fun newArray(size: Int): Array<Bank?> = arrayOfNulls(size)
        }

        /**
         * Each value in this map is also a key of nameMapper, which is what lets the two lookups
         * be chained.
         */
        private val ibanMapper = mapOf(
            "ABNA" to "ABNANL2A",
            "ASNB" to "ASNBNL21",
            "BUNQ" to "BUNQNL2A",
            "FVLB" to "FVLBNL22",
            "INGB" to "INGBNL2A",
            "KNAB" to "KNABNL2H",
            "RABO" to "RABONL2U",
            "RBRB" to "RBRBNL21",
            "SNSB" to "SNSBNL2A",
            "TRIO" to "TRIONL2U",
            "FAKE" to "FAKE_BANK"
        )

        private val nameMapper = mapOf(
            "ABNANL2A" to "ABN Amro Bank",
            "ASNBNL21" to "ASN Bank",
            "BUNQNL2A" to "bunq",
            "FVLBNL22" to "Van Lanschot Bankiers",
            "INGBNL2A" to "ING",
            "KNABNL2H" to "Knab",
            "RABONL2U" to "Rabobank",
            "RBRBNL21" to "RegioBank",
            "SNSBNL2A" to "SNS Bank",
            "TRIONL2U" to "Triodos Bank",
            "FAKE_BANK" to "FAKE_BANK"
        )

        /**
         * Both lookups return null for any key not in their map, so callers must handle a missing
         * entry.
         */
        fun ibanForBic(bic: String) = ibanMapper[bic]
        fun nameForBankId(id: String) = nameMapper[id]
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        ParcelUtils.writeValues(dest, bankId, name, if (selected) 1 else 0)
    }
}
