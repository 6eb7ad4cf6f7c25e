/*
 * Holds the start-state entry data: an optional list of countries with address autocomplete, and
 * tracking data. toBundle flattens the tracking values into a nested Bundle for the entry screen.
 * The Parcel form writes the list first and then hands off to TrackingData, and the creator reads
 * them back in that same order.
 */
package onboarding.flow

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.core.os.bundleOf
import com.raltarel.android.model.TrackingData

class DefaultEntryInitData(
    private val autocompleteCountries: ArrayList<String>?,
    private val trackingData: TrackingData
) : EntryInitData(EntryState.START) {
    class EntryStartCreator : Parcelable.Creator<DefaultEntryInitData> {
        /**
         * createStringArrayList returns null when a null list was written, which the constructor
         * accepts.
         */
        override fun createFromParcel(parcel: Parcel): DefaultEntryInitData =
            DefaultEntryInitData(
                parcel.createStringArrayList(),
                TrackingData.CREATOR.createFromParcel(parcel)
            )

        override fun newArray(size: Int): Array<DefaultEntryInitData?> {
            return arrayOfNulls(size)
        }
    }

    override fun toBundle(): Bundle {
        return super.toBundle().apply {
            // The nested Bundle keeps only these four values, so the receiver gets plain values
            // rather than the TrackingData object.
            putBundle(
                "trackingData",
                bundleOf(
                    "advertiserId" to trackingData.trackingInfo.advertiserId,
                    "adjustId" to trackingData.trackingInfo.adjustId,
                    "trackingEnabled" to trackingData.trackingInfo.trackingEnabled,
                    "firstTime" to trackingData.firstTime
                )
            )
            // A null list leaves the key absent instead of storing null.
            autocompleteCountries?.let {
                putStringArrayList("addressAutocompleteEnabledCountries", autocompleteCountries)
            }
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeStringList(autocompleteCountries)
        trackingData.writeToParcel(out, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DefaultEntryInitData> = EntryStartCreator()
    }
}
