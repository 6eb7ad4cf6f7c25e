/*
 * Holds the tip confirmation dialog's arguments: a RunnerInfo and a presentation style. toBundle
 * nests the runner's two fields in a bundle under "runner", while the parcel form pairs
 * writeToParcel with the nested creator.
 */
package app.delivery2

import android.os.Parcel
import android.os.Parcelable
import androidx.core.os.bundleOf
import navigation.PresentationStyle

internal class TipConfirmationAction(
	private val runnerInfo: RunnerInfo,
	internal val presentationMode: PresentationStyle
) : ParcelableViewState(type = DeliveryDialogType.TIP_CONFIRMATION) {

	override fun toBundle() = super.toBundle().apply {
		// The bundle stores the style's toString(), whereas the parcel stores its name, which
		// valueOf reads back.
		putString("presentationMode", presentationMode.toString())
		putBundle(
			"runner",
			bundleOf(
				"runnerFirstName" to runnerInfo.runnerFirstName,
				"runnerImageUrl" to runnerInfo.runnerImageUrl
			)
		)
	}

	override fun describeContents(): Int = 0

	/**
	 * The runner is written inline first, and the creator reads it back through RunnerInfo.CREATOR
	 * before the style name.
	 */
	override fun writeToParcel(out: Parcel, flags: Int) {
		runnerInfo.writeToParcel(out, flags)
		out.writeString(presentationMode.name)
	}

	class TipConfirmationActionCreator : Parcelable.Creator<TipConfirmationAction> {

		override fun createFromParcel(parcel: Parcel) = TipConfirmationAction(
			RunnerInfo.CREATOR.createFromParcel(parcel),
			PresentationStyle.valueOf(parcel.readString())
		)

		override fun newArray(size: Int): Array<TipConfirmationAction?> = arrayOfNulls(size)
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<TipConfirmationAction> =
			TipConfirmationActionCreator()
	}
}
