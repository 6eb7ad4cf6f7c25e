/*
 * Defines a REPLACEMENT decorator that carries an optional replacement kind, EXACT or EQUIVALENT,
 * and moves it through an Android Parcel. writeToParcel writes only that kind through
 * ParcelWriter.writeValue. CREATOR reads one value back with readValue, so any change to what is
 * written needs the same change there. Equality and hash depend only on the kind, and a null kind
 * equals another null kind.
 */
package com.raltarel.android.model.decorators

import android.os.Parcel
import android.os.Parcelable
import com.raltarel.android.a.ParcelWriter

/**
 * Represents the decorator of type "replacement".
 */
class ReplacementDecorator(private val replacementType: ReplacementType? = null) : Decorator() {
    enum class ReplacementType {
        EXACT,
        EQUIVALENT
    }

    override fun getType() = Type.REPLACEMENT

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        ParcelWriter.writeValue(parcel, replacementType)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ReplacementDecorator) return false

        if (replacementType != other.replacementType) return false

        return true
    }

    override fun hashCode(): Int {
        return replacementType?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "ReplacementDecorator(replacementType=$replacementType)"
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ReplacementDecorator> {
            override fun createFromParcel(source: Parcel): ReplacementDecorator {
                // The value read is cast to ReplacementType?, so a null read gives a decorator
                // with no kind.
                return ReplacementDecorator(
                    source.readValue((ReplacementType::class as Any).javaClass.classLoader) as ReplacementType?)
            }

            override fun newArray(size: Int): Array<ReplacementDecorator?> {
                return arrayOfNulls(size)
            }
        }
    }
}
