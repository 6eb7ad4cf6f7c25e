/*
 * Carries a promotion's progress state and flattens it into an Android Parcel and back.
 * writeToParcel writes the fields in a fixed order, and Creator.createFromParcel reads them in
 * exactly that order, so any added, removed or reordered field must change in both places. Each
 * nullable field other than a string is preceded by an int flag, 0 for null and 1 for present.
 * Nested objects go through their own writeToParcel and CREATOR.
 */
package com.raltarel.android.model

import android.os.Parcel
import android.os.Parcelable

data class PromoProgress(
    val type: PromoType,
    val promotionId: String,
    val label: String,
    val total: Int?,
    val productIds: List<String>,
    val completedSavings: Int?,
    val bundleProducts: List<BundleProduct>?,
    val description: String?,
    val button: PromoButton?,
    val lastProductContext: LastProductContext?
) : Parcelable {
    /**
     * Written by constant name, so a renamed constant makes valueOf throw on parcels written with
     * the old name.
     */
    enum class PromoType {
        SINGLE_PRODUCT,
        CROSS_PRODUCT,
        BUNDLE
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeString(type.name)
            writeString(promotionId)
            writeString(label)
            // The inner block writes the flag 1 before the outer writeInt writes the value, so
            // total 5 becomes 1, 5, while null becomes a single 0.
            writeInt(if (total == null) 0 else {
                writeInt(1)
                total
            })

            writeStringList(productIds)
            writeInt(if (completedSavings == null) 0 else {
                writeInt(1)
                completedSavings
            })
            // The layout is flag, count, then each product in order, so an empty list writes 1, 0
            // and reads back empty, not null.
            if (bundleProducts == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(bundleProducts.size)
                bundleProducts.forEach { it.writeToParcel(this, flags) }
            }
            // writeString accepts null, so description needs no flag.
            writeString(description)
            if (button == null) {
                writeInt(0)
            } else {
                writeInt(1)
                button.writeToParcel(this, flags)
            }
            if (lastProductContext == null) {
                writeInt(0)
            } else {
                writeInt(1)
                lastProductContext.writeToParcel(this, flags)
            }
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<PromoProgress> = Creator()
    }

    class Creator : Parcelable.Creator<PromoProgress> {
        override fun createFromParcel(parcel: Parcel): PromoProgress {
            return parcel.run {
                // Kotlin evaluates these named arguments in source order, which keeps the reads in
                // step with writeToParcel, and each !! throws if a required string comes back
                // null.
                PromoProgress(
                    type = readString()!!.let { PromoType.valueOf(it) },
                    promotionId = readString()!!,
                    label = readString()!!,
                    total = readInt().let { if (it == 0) null else readInt() },
                    productIds = createStringArrayList()!!,
                    completedSavings = readInt().let { if (it == 0) null else readInt() },
                    bundleProducts = when (readInt()) {
                        // A flag of 0 means null, otherwise the next int is the count that sizes
                        // the ArrayList and bounds the loop.
                        0 -> null
                        else -> readInt().let { count ->
                            ArrayList<BundleProduct>(count).apply {
                                for (i in 0 until count) {
                                    // Each nested read consumes one product, leaving the parcel at
                                    // the start of the next.
                                    add(BundleProduct.CREATOR.createFromParcel(parcel))
                                }
                            }
                        }
                    },
                    description = readString(),
                    button = when (readInt()) {
                        0 -> null
                        else -> PromoButton.CREATOR.createFromParcel(parcel)
                    },
                    lastProductContext = when (readInt()) {
                        0 -> null
                        else -> LastProductContext.CREATOR.createFromParcel(parcel)
                    }
                )
            }
        }

        override fun newArray(size: Int): Array<PromoProgress?> {
            return arrayOfNulls(size)
        }
    }
}
