/*
 * Carries the arguments for the delivery feedback dialog, either as a Parcel or as a Bundle.
 * writeToParcel and ArgsCreator.createFromParcel must keep the same field order: delivery id,
 * toggle count, each toggle, issue, presentation mode name, then the rating as a presence flag
 * that may be followed by its value. toBundle adds the same values under string keys to the bundle
 * from the superclass.
 */
package app.delivery2

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.core.os.bundleOf
import com.raltarel.android.model.FeatureToggle
import navigation.PresentationStyle

class DeliveryFeedbackArgs (
        private val deliveryId: String,
        private val featureFlags: List<FeatureToggle>,
        private val issue: String?,
        val presentationMode: PresentationStyle,
        private val rating: Int?
) : ParcelableViewState(DeliveryDialogType.DELIVERY_FEEDBACK) {
        companion object {
                @JvmField
                val CREATOR = ArgsCreator()
        }

        class ArgsCreator : Parcelable.Creator<DeliveryFeedbackArgs> {
                override fun createFromParcel(parcel: Parcel): DeliveryFeedbackArgs {
                        return DeliveryFeedbackArgs(
                                parcel.readString()!!,
                                parcel.readInt().let { len ->
                                        ArrayList<FeatureToggle>(len).also { list ->
                                                repeat(len) {
                                                        list.add(FeatureToggle.CREATOR.createFromParcel(parcel))
                                                }
                                        }
                                },
                                parcel.readString(),
                                PresentationStyle.valueOf(parcel.readString()!!),
                                if (parcel.readInt() == 0) {
                                        null
                                } else {
                                        parcel.readInt()
                                }
                        )
                }

                override fun newArray(size: Int): Array<DeliveryFeedbackArgs?> {
                        return arrayOfNulls(size)
                }
        }

        override fun toBundle(): Bundle {
                return super.toBundle().apply {
                        putString("deliveryId", deliveryId)
                        // Each toggle goes in as a small Bundle that holds only its name, so no
                        // other toggle data reaches the bundle.
                        putParcelableArray("featureFlags", featureFlags.map {
                                bundleOf("name" to it.name)
                        }.toTypedArray())
                        putString("presentationMode", presentationMode.toString())
                        // A null issue or rating leaves its key out rather than storing null.
                        if (issue != null) putString("issue", issue)
                        if (rating != null) putInt("rating", rating)
                }
        }

        override fun describeContents(): Int {
                return 0
        }

        override fun writeToParcel(out: Parcel, i: Int) {
                out.writeString(deliveryId)
                out.writeInt(featureFlags.size)
                featureFlags.forEach {
                        it.writeToParcel(out, i)
                }
                out.writeString(issue)
                out.writeString(presentationMode.name)
                // Example: rating 4 writes the ints 1 then 4, and a null rating writes only 0,
                // which matches the reads in createFromParcel.
                if (rating == null) {
                        out.writeInt(0)
                } else {
                        out.writeInt(1)
                        out.writeInt(rating)
                }
        }
}
