/*
 * Marks an item as unavailable, with an optional reason, replacement items, a seasonality reason,
 * an explanation and a deeplink, and carries it through an Android Parcel. writeToParcel and
 * createFromParcel must handle the fields in the same order: reason, replacements, seasonality
 * reason, explanation, deeplink. Each nullable field except deeplink is preceded by an int flag, 0
 * for null and 1 for present. Enums travel as their name and are rebuilt with valueOf.
 */
package com.raltarel.android.model.decorators

import android.os.Parcel
import android.os.Parcelable
import com.raltarel.android.model.listitems.ListItem

data class UnavailableDecorator(
    var reason: Reason? = null,
    var replacements: List<ListItem>? = null,
    val seasonalityReason: SeasonalityReason? = null,
    val explanation: UnavailabilityExplanation = UnavailabilityExplanation("", ""),
    val deeplink: String? = null

) : Decorator(Decorator.Type.UNAVAILABLE) {

    enum class Reason {
        AVAILABLE,
        OUT_OF_ASSORTMENT,
        OUT_OF_SEASON,
        TEMPORARILY_UNAVAILABLE,
        UNKNOWN
    }

    /**
     * True only for OUT_OF_ASSORTMENT or OUT_OF_SEASON; a null reason, AVAILABLE,
     * TEMPORARILY_UNAVAILABLE and UNKNOWN all give false.
     */
    fun hasLongTermUnavailability(): Boolean {
        return reason == Reason.OUT_OF_ASSORTMENT || reason == Reason.OUT_OF_SEASON
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        if (reason == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(reason!!.name)
        }

        if (replacements == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The size is written before the items so the reader knows how many to read; two
            // replacements give flag 1, size 2, then two parcelables, while an empty list gives
            // flag 1 and size 0 and reads back as an empty list rather than null.
            out.writeInt(replacements!!.size)
            for (item in replacements!!) {
                out.writeParcelable(item, flags)
            }
        }

        if (seasonalityReason == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(seasonalityReason.name)
        }

        // No flag here because explanation is never null.
        out.writeParcelable(explanation, flags)
        // No flag is written because writeString and readString carry null on their own.
        out.writeString(deeplink)
    }

    companion object CREATOR : Parcelable.Creator<UnavailableDecorator> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): UnavailableDecorator {

            // valueOf throws IllegalArgumentException if the stored name matches no Reason
            // constant.
            val unavailabilityReason = if (parcel.readInt() == 0) null else Reason.valueOf(parcel.readString()!!)

            // Items are gathered as nullable because readParcelable returns a nullable value, and
            // the list is cast to List<ListItem>? when the result is built.
            var replacementsList: MutableList<ListItem?>? = null
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                replacementsList = ArrayList(size)
                for (i in 0 until size) {
                    replacementsList.add(parcel.readParcelable(UnavailableDecorator::class.java.classLoader))
                }
            }
            val seasonalityReason = if (parcel.readInt() == 0) null else SeasonalityReason.valueOf(parcel.readString()!!)

            return UnavailableDecorator(
                reason = unavailabilityReason,
                replacements = replacementsList as List<ListItem>?,
                seasonalityReason = seasonalityReason,
                explanation = parcel.readParcelable<UnavailabilityExplanation>(UnavailabilityExplanation::class.java.classLoader)!!,
                deeplink = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<UnavailableDecorator?> {
            return arrayOfNulls(size)
        }
    }
}
