/*
 * Defines product characteristics as subclasses of one abstract parcelable base, and each subclass
 * passes its own ProductCharacteristicsType to the base constructor. Every subclass pairs a
 * writeToParcel with a nested Creator whose createFromParcel reads the same values in the same
 * order. Subclasses with no data of their own write and read one placeholder int, while
 * AnimalWelfare, WineRating and Baby parcel their single value. The type field itself is never
 * written to the parcel; the subclass whose Creator runs sets it again through its constructor.
 */
package com.raltarel.android.model.decorators.labels

import android.os.Parcel
import android.os.Parcelable

/**
 * Various characteristics of a particular product
 */
abstract class ProductCharacteristics(val type: ProductCharacteristicsType) : Parcelable {

    /**
     * Carries no data, so instances differ from other subclasses only by the ORGANIC type.
     */
    class Organic : ProductCharacteristics(ProductCharacteristicsType.ORGANIC) {

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<Organic> = Creator()
        }

        class Creator : Parcelable.Creator<Organic> {

            override fun createFromParcel(parcel: Parcel): Organic {
                // Consumes the int that writeToParcel wrote, which keeps the parcel position
                // aligned with what was written.
                parcel.readInt() // Dummy
                return Organic()
            }

            override fun newArray(size: Int): Array<Organic?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            // Writes one placeholder int so that createFromParcel has exactly one int to read
            // back.
            out.writeInt(1) // Dummy
        }
    }

    /**
     * Follows the same placeholder-int pattern as Organic, with type WWF.
     */
    class WWF : ProductCharacteristics(ProductCharacteristicsType.WWF) {

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<WWF> = Creator()
        }

        class Creator : Parcelable.Creator<WWF> {

            override fun createFromParcel(parcel: Parcel): WWF {
                parcel.readInt() // Dummy
                return WWF()
            }

            override fun newArray(size: Int): Array<WWF?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1) // Dummy
        }
    }

    /**
     * Follows the same placeholder-int pattern as Organic, with type AWARD_WINNING.
     */
    class AwardWinning : ProductCharacteristics(ProductCharacteristicsType.AWARD_WINNING) {

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<AwardWinning> = Creator()
        }

        class Creator : Parcelable.Creator<AwardWinning> {

            override fun createFromParcel(parcel: Parcel): AwardWinning {
                parcel.readInt() // Dummy
                return AwardWinning()
            }

            override fun newArray(size: Int): Array<AwardWinning?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1) // Dummy
        }
    }

    /**
     * Holds an int score, and its parcel form is just that int with no placeholder.
     */
    class AnimalWelfare(val score: Int) : ProductCharacteristics(ProductCharacteristicsType.ANIMAL_WELFARE) {

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<AnimalWelfare> = Creator()
        }

        class Creator : Parcelable.Creator<AnimalWelfare> {

            override fun createFromParcel(parcel: Parcel): AnimalWelfare {
                return AnimalWelfare(parcel.readInt())
            }

            override fun newArray(size: Int): Array<AnimalWelfare?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            // The score is the only value written, so createFromParcel passes it straight to the
            // constructor; for example, score 3 writes 3 and restores AnimalWelfare(3).
            out.writeInt(score)
        }
    }

    /**
     * Holds a rating string, which is parceled as a single string.
     */
    class WineRating(val rating: String) : ProductCharacteristics(ProductCharacteristicsType.WINE_RATING) {

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<WineRating> = Creator()
        }

        class Creator : Parcelable.Creator<WineRating> {

            override fun createFromParcel(parcel: Parcel): WineRating {
                return WineRating(parcel.readString())
            }

            override fun newArray(size: Int): Array<WineRating?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(rating)
        }
    }

    /**
     * Follows the placeholder-int pattern with type FROZEN.
     */
    class Frozen : ProductCharacteristics(ProductCharacteristicsType.FROZEN) {

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<Frozen> = Creator()
        }

        class Creator : Parcelable.Creator<Frozen> {

            override fun createFromParcel(parcel: Parcel): Frozen {
                parcel.readInt() // Dummy
                return Frozen()
            }

            override fun newArray(size: Int): Array<Frozen?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1) // Dummy
        }
    }

    /**
     * Follows the placeholder-int pattern with type OVEN.
     */
    class Oven : ProductCharacteristics(ProductCharacteristicsType.OVEN) {

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<Oven> = Creator()
        }

        class Creator : Parcelable.Creator<Oven> {

            override fun createFromParcel(parcel: Parcel): Oven {
                parcel.readInt() // Dummy
                return Oven()
            }

            override fun newArray(size: Int): Array<Oven?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1) // Dummy
        }
    }

    /**
     * Holds babyMonth as a string, which is parceled as a single string in the same way as
     * WineRating.
     */
    class Baby(val babyMonth: String) : ProductCharacteristics(ProductCharacteristicsType.BABY) {

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<Baby> = Creator()
        }

        class Creator : Parcelable.Creator<Baby> {

            override fun createFromParcel(parcel: Parcel): Baby {
                return Baby(parcel.readString())
            }

            override fun newArray(size: Int): Array<Baby?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(babyMonth)
        }
    }

    /**
     * Follows the placeholder-int pattern with type UNSUPPORTED; the placeholder's value is read
     * and discarded, never compared.
     */
    class Unsupported : ProductCharacteristics(ProductCharacteristicsType.UNSUPPORTED) {

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<Unsupported> = Creator()
        }

        class Creator : Parcelable.Creator<Unsupported> {

            override fun createFromParcel(parcel: Parcel): Unsupported {
                parcel.readInt() // Dummy
                return Unsupported()
            }

            override fun newArray(size: Int): Array<Unsupported?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1) // Dummy
        }
    }
}
