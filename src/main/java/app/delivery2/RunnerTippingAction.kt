/*
 * Holds the runner tipping dialog's arguments and serializes them in two ways. toBundle adds them
 * as entries on top of the base state's bundle, and writeToParcel together with the nested creator
 * writes them to a Parcel.
 */
package app.delivery2

import android.os.Parcel
import android.os.Parcelable
import androidx.core.os.bundleOf
import com.raltarel.android.model.FeatureToggle
import navigation.PresentationStyle

internal class RunnerTippingAction(
	private val deliveryId: String,
	private val featureFlags: List<FeatureToggle>,
	internal val presentationMode: PresentationStyle
) : ParcelableViewState(type = DeliveryDialogType.RUNNER_TIPPING) {

	override fun toBundle() = super.toBundle().apply {
		putString("deliveryId", deliveryId)
		// Only each toggle's name is kept, stored as a one-entry bundle per toggle.
		putParcelableArray(
			"featureFlags",
			featureFlags.map { toggle -> bundleOf("name" to toggle.name) }.toTypedArray()
		)
		putString("presentationMode", presentationMode.toString())
	}

	override fun describeContents(): Int = 0

	override fun writeToParcel(out: Parcel, flags: Int) {
		out.writeString(deliveryId)
		out.writeInt(featureFlags.size)
		featureFlags.forEach { toggle -> toggle.writeToParcel(out, flags) }
		out.writeString(presentationMode.name)
	}

	class RunnerTippingActionCreator : Parcelable.Creator<RunnerTippingAction> {
		/**
		 * Reads the id, then the count through take(), then that many toggles, then the style,
		 * matching the order used in writeToParcel.
		 */
		override fun createFromParcel(parcel: Parcel) = RunnerTippingAction(
			parcel.readString(),
			generateSequence { FeatureToggle.CREATOR.createFromParcel(parcel) }
				.take(parcel.readInt())
				.toList(),
			PresentationStyle.valueOf(parcel.readString())
		)

		override fun newArray(size: Int): Array<RunnerTippingAction?> = arrayOfNulls(size)
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<RunnerTippingAction> = RunnerTippingActionCreator()
	}
}
